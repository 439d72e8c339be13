package com.evvania.seattlesciencefoundation.kmsapplication.data.rapt

data class RaptDataResponse(val settings: RaptSettings?, val nodes: List<Node>?, val hotspots: List<Hotspot>?)

/**
 * The node that plays first and the stage size of hotspot coordinates.
 */
data class RaptSettings(val startNodeId: String?, val stageWidth: Int, val stageHeight: Int)

package com.evvania.seattlesciencefoundation.kmsapplication.data.rapt

/**
 * An entry's RAPT data as the server gives it; the hotspots name their node.
 */
data class RaptDataResponse(val settings: RaptSettings?, val nodes: List<Node>?, val hotspots: List<Hotspot>?)

/**
 * The node that plays first and the size of the stage that hotspot coordinates refer to.
 */
data class RaptSettings(val startNodeId: String?, val stageWidth: Int, val stageHeight: Int)

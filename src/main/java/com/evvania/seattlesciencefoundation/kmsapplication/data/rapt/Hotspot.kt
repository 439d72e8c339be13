package com.evvania.seattlesciencefoundation.kmsapplication.data.rapt

/**
 * A clickable area of node [nodeId], in stage coordinates, shown from [showAt] until [hideAt] (milliseconds).
 */
data class Hotspot(val nodeId: String?, val label: String?, val showAt: Long, val hideAt: Long,
                   val x: Int, val y: Int, val width: Int, val height: Int, val destinationNodeId: String?, val url: String?)

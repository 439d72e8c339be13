/*
 * The data one interactive video needs: its start node, the stage size for hotspot coordinates,
 * and all its nodes.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.data.rapt

data class RaptData(val startNodeId: String?, val stageWidth: Int, val stageHeight: Int, val nodes: List<Node>)

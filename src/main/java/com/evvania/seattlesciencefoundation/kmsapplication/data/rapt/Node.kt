package com.evvania.seattlesciencefoundation.kmsapplication.data.rapt

/**
 * A part of an interactive video: the entry it plays and the hotspots shown over it.
 */
data class Node(val id: String?, val entryId: String, var hotspots: List<Hotspot>?)

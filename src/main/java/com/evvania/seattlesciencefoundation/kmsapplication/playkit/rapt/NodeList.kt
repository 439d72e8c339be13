/*
 * Returns the first node whose id equals id, or null when none does; a null id matches the first
 * node with a null id.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.playkit.rapt

import com.evvania.seattlesciencefoundation.kmsapplication.data.rapt.Node

fun List<Node>.findNode(id: String?): Node? = firstOrNull { it.id == id }

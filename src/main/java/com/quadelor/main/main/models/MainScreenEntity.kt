package com.quadelor.main.main.models

/**
 * Collects main-screen blocks in insertion order alongside an integer banner position.
 */
class MainScreenEntity {
    val mainBlocks: MutableList<MainBlock>
    var bannerPosition: Int = 0

    init {
        mainBlocks = ArrayList()
    }

    fun addBlock(block: MainBlock) {
        mainBlocks.add(block)
    }
}

// Stand-in for EasyFloat 1.x's SidePattern (com.lzf.easyfloat.enums), which no registry serves: where a dragged float settles; RESULT_HORIZONTAL, at the nearer side edge.
package com.lzf.easyfloat.enums

enum class SidePattern {
    /**
     * EasyFloat's SidePattern has many more values; this stub keeps only this one.
     */
    RESULT_HORIZONTAL
}

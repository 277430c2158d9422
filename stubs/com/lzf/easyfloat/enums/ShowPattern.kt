// Stand-in for EasyFloat 1.x's ShowPattern (com.lzf.easyfloat.enums), which no registry serves: when a float shows; FOREGROUND, while the app is in front.
package com.lzf.easyfloat.enums

enum class ShowPattern {
    /**
     * EasyFloat's ShowPattern also has ALL_TIME, BACKGROUND and CURRENT_ACTIVITY, which this stub
     * lacks.
     */
    FOREGROUND
}

/*
 * Bundles five separate lists of Img records into one value, one list per field.
 */
package com.torvomex.citybrain.main.home.model

data class ImagesBean (
    val listBanner: List<Img>,
    val listComprehensiveSpecial: List<Img>,
    val listExerciseSpecial: List<Img>,
    val listSpecial: List<Img>,
    val startupHomepageList: List<Img>
)

/*
 * One region's weather: code, name, temperature and weather_classify, all kept as Strings.
 */
package com.torvomex.citybrain.main.home.model

data class WeatherBean(
    val region_code: String,
    val region_name: String,
    val temperature: String,
    val weather_classify: String
)

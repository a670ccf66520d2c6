/*
 * One catalog category: a numeric id that defaults to zero, and an optional name.
 */
package com.syvovik.app.api

data class Category(
    val id: Int = 0,
    val name: String? = null
)

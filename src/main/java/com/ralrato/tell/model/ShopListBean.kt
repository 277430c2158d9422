/*
 * Holds one page of results: current page number, page count, page size, total count, the record
 * and order lists, and a searchCount flag.
 */
package com.ralrato.tell.model

data class ShopListBean(
    val current: Int,
    val orders: List<Order>,
    val pages: Int,
    val records: List<Record>,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)

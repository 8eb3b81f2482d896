/*
 * Generic wrapper for a server reply: a numeric status code, a message, and a typed payload.
 */
package com.jalredex.soexpress.entity.v2

data class ApiResponse<T> (
    var code: Int,
    var msg: String,
    var data: T
)

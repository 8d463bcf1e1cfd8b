package com.drarivan.waleedschool.core.network

/** A failure the server reported, or a response the app can't read; its message is shown as is. */
class ApiException(message: String) : Exception(message)

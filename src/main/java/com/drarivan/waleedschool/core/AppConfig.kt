package com.drarivan.waleedschool.core

object AppConfig {
    const val baseUrl = "https://school.example"
    const val assignmentsUploadsUrl = "${baseUrl}/uploads/images/"
    const val apiBaseUrl = "${baseUrl}/api/v10/"

    fun buildFileUrl(fileNameOrPath: String?, baseUploadsUrl: String = assignmentsUploadsUrl): String? {
        if (fileNameOrPath.isNullOrEmpty()) return null
        if (fileNameOrPath.startsWith("http")) return fileNameOrPath
        val normalizedBase = if (baseUploadsUrl.endsWith("/")) baseUploadsUrl else "$baseUploadsUrl/"
        return normalizedBase + fileNameOrPath
    }
}

package com.drarivan.waleedschool.core

object AppConfig {
    /** The school server; the system property school.baseUrl points the app elsewhere (the stand-in in stubs/). */
    val baseUrl get() = System.getProperty("school.baseUrl") ?: "https://school.example"
    val assignmentsUploadsUrl get() = "${baseUrl}/uploads/images/"
    val apiBaseUrl get() = "${baseUrl}/api/v10/"

    fun buildFileUrl(fileNameOrPath: String?, baseUploadsUrl: String = assignmentsUploadsUrl): String? {
        if (fileNameOrPath.isNullOrEmpty()) return null
        if (fileNameOrPath.startsWith("http")) return fileNameOrPath
        val normalizedBase = if (baseUploadsUrl.endsWith("/")) baseUploadsUrl else "$baseUploadsUrl/"
        return normalizedBase + fileNameOrPath
    }
}

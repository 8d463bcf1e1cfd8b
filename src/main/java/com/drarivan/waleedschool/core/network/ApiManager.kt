package com.drarivan.waleedschool.core.network

import com.drarivan.waleedschool.core.storage.SessionManager
import com.drarivan.waleedschool.data.models.AssignmentResult
import com.drarivan.waleedschool.data.models.DashboardResult
import com.drarivan.waleedschool.data.models.InvoiceDetailResult
import com.drarivan.waleedschool.data.models.InvoiceListResult
import com.drarivan.waleedschool.data.models.LoginResult
import com.drarivan.waleedschool.data.models.MarkDetailResult
import com.drarivan.waleedschool.data.models.ReceiptDetailResult
import org.json.JSONException
import org.json.JSONObject

/**
 * Single entry point for the school backend's endpoints.
 * - Resource reads go through [ApiClient.get].
 * - Login and other form submissions use [ApiClient.postForm].
 * - Assignment answers, assignment add/edit and leave applications use [ApiClient.postMultipart].
 *
 * Pure network — does NOT touch activities directly.
 */
object ApiManager {

    // ==========================================
    // AUTHENTICATION
    // ==========================================
    suspend fun login(username: String, password: String): LoginResult {
        // Credentials go as form fields, not in the URL.
        val body = ApiClient.postForm(
            "signin",
            mapOf("username" to username, "password" to password)
        )
        // Parsing the response is left to LoginResult.fromJson. This method adds no status check
        // of its own.
        return LoginResult.fromJson(body)
    }

    // ==========================================
    // ROLE-AWARE DASHBOARD
    // ==========================================
    /**
     * Calls the `dashboard` endpoint and returns a [DashboardResult].
     */
    suspend fun getDashboardData(): DashboardResult {
        return DashboardResult.fromJson(ApiClient.get("dashboard"))
    }

    suspend fun getRoutineData(classID: String, sectionID: String = ""): JSONObject {
        // "0" is the sentinel for the unscoped list endpoint. Any other value, including an empty
        // string, is appended to the path as given.
        val endpoint = if (classID == "0") "routine" else "routine/index/$classID"
        // An empty sectionID omits the parameter entirely instead of sending an empty value.
        val params = if (sectionID.isNotEmpty()) mapOf("sectionID" to sectionID) else emptyMap()
        return ApiClient.get(endpoint, params)
    }

    // ==========================================
    // ASSIGNMENTS
    // ==========================================
    /**
     * @param studentID Optional. Sent as `studentID` only when it is not null or empty;
     *                  `usertypeID` and `userID` always come from the current session.
     */
    suspend fun getAssignments(studentID: String? = null): AssignmentResult {
        // The user identity comes from SessionManager, so callers cannot query on behalf of a
        // different usertypeID or userID through this method.
        val params = mutableMapOf(
            "usertypeID" to SessionManager.usertypeID,
            "userID"     to SessionManager.userID
        )
        // An empty studentID is treated the same as null and is not sent. The two session values
        // are always sent.
        if (!studentID.isNullOrEmpty()) {
            params["studentID"] = studentID
        }
        return AssignmentResult.fromJson(ApiClient.get("assignment", params))
    }

    /**
     * Uploads a student's answer file for a given assignment via multipart/form-data,
     * sent under the `file` field.
     */
    suspend fun submitAssignmentAnswer(
        assignmentID: String,
        fileName: String,
        mimeType: String,
        bytes: ByteArray
    ): Boolean {
        val response = ApiClient.postMultipart(
            endpoint = "assignment/assignmentanswer",
            fields   = mapOf("assignmentID" to assignmentID),
            file     = ApiClient.MultipartFile("file", fileName, mimeType, bytes)
        )
        // Only a boolean true or the exact string "true" counts as success. A missing status,
        // false, "1" or "TRUE" all throw, so a successful response must carry one of those two
        // values.
        val ok = response.opt("status") == true ||
                 response.opt("status") == "true"
        if (!ok) {
            // Uses the server's message when there is one. Otherwise it falls back to a fixed
            // Arabic text, so the exception message is never null.
            throw ApiException(response.stringValueOrNull("message") ?: "فشل رفع الملف")
        }
        return true
    }

    // ==========================================
    // INVOICES & PAYMENTS
    // ==========================================
    suspend fun getInvoices(): InvoiceListResult =
        InvoiceListResult.fromJson(ApiClient.get("invoice"))

    /**
     * Numeric ids go straight into the path, so negative or zero values reach the server
     * unchanged.
     */
    suspend fun getInvoiceDetails(id: Int): InvoiceDetailResult =
        InvoiceDetailResult.fromJson(ApiClient.get("invoice/view/$id"))

    suspend fun getReceiptDetails(globalPaymentID: Int, mainInvoiceID: Int): ReceiptDetailResult =
        ReceiptDetailResult.fromJson(ApiClient.get("invoice/viewpayment_get/$globalPaymentID/$mainInvoiceID"))

    // ==========================================
    // RESULTS
    // ==========================================
    suspend fun getOwnMarks(): MarkDetailResult =
        MarkDetailResult.fromJson(ApiClient.get("mark"))

    /**
     * Both ids become path segments in studentID/classID order, and swapping them requests a
     * different record.
     */
    suspend fun getDetailedMarks(studentID: Int, classID: Int): MarkDetailResult =
        MarkDetailResult.fromJson(ApiClient.get("mark/view/$studentID/$classID"))

    // ==========================================
    // PROFILE
    // ==========================================
    suspend fun getProfile(): JSONObject = ApiClient.get("profile")

    // ==========================================
    // QUICK ACCESS ENDPOINTS
    // ==========================================
    suspend fun getSyllabus(classID: String): JSONObject {
        // Same "0" convention as routine: "0" selects the bare endpoint, and any other id is
        // appended after index/.
        val endpoint = if (classID == "0") "syllabus" else "syllabus/index/$classID"
        return ApiClient.get(endpoint)
    }

    /**
     * The ids are placed into the path as given, with no encoding added here.
     */
    suspend fun getAttendance(studentID: String, classID: String): JSONObject =
        ApiClient.get("sattendance/view/$studentID/$classID")

    /**
     * Sends the same request as getSattendanceClasses. A change to one endpoint affects both
     * methods.
     */
    suspend fun getOwnAttendance(): JSONObject =
        ApiClient.get("sattendance")

    suspend fun getExamSchedule(classID: String): JSONObject {
        // Same "0" convention: "0" selects the bare endpoint, and any other id is appended after
        // index/.
        val endpoint = if (classID == "0") "examschedule" else "examschedule/index/$classID"
        return ApiClient.get(endpoint)
    }

    // ==========================================
    // ONLINE EXAMS (take_exam module)
    // ==========================================
    suspend fun getTakeExams(): JSONObject =
        ApiClient.get("take_exam")

    suspend fun getTakeExamDetail(onlineExamID: String): JSONObject =
        ApiClient.get("take_exam/show/$onlineExamID")

    /**
     * Sends the exam answers as a JSON body: `onlineExamID` plus the
     * [answerPayload] object under `answer`.
     */
    @Throws(JSONException::class)
    suspend fun submitTakeExam(onlineExamID: String, answerPayload: JSONObject): JSONObject {
        val body = JSONObject()
        body.put("onlineExamID", onlineExamID)
        body.put("answer", answerPayload)
        // This is the only write here sent as a JSON body rather than form or multipart fields.
        // answerPayload is nested as an object, not as a string.
        return ApiClient.postJson("take_exam/submit", body)
    }

    suspend fun getTakeExamResult(onlineExamID: String): JSONObject =
        ApiClient.get("take_exam/result/$onlineExamID")

    // ==========================================
    // INSTRUCTOR
    // ==========================================

    /** GET /assignment/scope → teacher's allowed classes + subjects. */
    suspend fun getAssignmentScope(): JSONObject =
        ApiClient.get("assignment/scope")

    /** GET /assignment/<classesID> → assignments for a specific class. */
    suspend fun getAssignmentsForClass(classesID: String): AssignmentResult =
        AssignmentResult.fromJson(ApiClient.get("assignment/$classesID"))

    /**
     * Shared internals for assignment add/edit.
     * `sectionID` is sent as a PHP-style array (`sectionID[]="1"&sectionID[]="2"`).
     */
    private suspend fun performAssignmentWrite(
        endpoint: String,
        assignmentID: String?,
        title: String,
        description: String,
        classesID: String,
        subjectID: String,
        deadlinedate: String,
        sectionIDs: List<String>,
        file: ApiClient.MultipartFile?
    ): JSONObject {
        val fields = mutableMapOf<String, String>(
            "title"        to title,
            "description"  to description,
            "classesID"    to classesID,
            "subjectID"    to subjectID,
            "deadlinedate" to deadlinedate
        )
        // Only edit passes an id. Add sends no assignmentID field, and the endpoint name alone
        // tells add and edit apart.
        if (assignmentID != null) fields["assignmentID"] = assignmentID

        // Every section id becomes a separate `sectionID[]` field.
        val extras = sectionIDs.map { id -> "sectionID[]" to id }
        return ApiClient.postMultipart(endpoint, fields, file, extras)
    }

    /**
     * file is optional: without one the assignment is sent with no attachment.
     */
    suspend fun addAssignment(
        title: String,
        description: String,
        classesID: String,
        subjectID: String,
        deadlinedate: String,
        sectionIDs: List<String>,
        file: ApiClient.MultipartFile?
    ): JSONObject = performAssignmentWrite(
        endpoint      = "assignment/add",
        assignmentID  = null,
        title         = title,
        description   = description,
        classesID     = classesID,
        subjectID     = subjectID,
        deadlinedate  = deadlinedate,
        sectionIDs    = sectionIDs,
        file          = file
    )

    /**
     * file is optional on edit as well: without one the stored attachment stays.
     */
    suspend fun editAssignment(
        assignmentID: String,
        title: String,
        description: String,
        classesID: String,
        subjectID: String,
        deadlinedate: String,
        sectionIDs: List<String>,
        file: ApiClient.MultipartFile?
    ): JSONObject = performAssignmentWrite(
        endpoint      = "assignment/edit",
        assignmentID  = assignmentID,
        title         = title,
        description   = description,
        classesID     = classesID,
        subjectID     = subjectID,
        deadlinedate  = deadlinedate,
        sectionIDs    = sectionIDs,
        file          = file
    )

    /** POST /assignment/delete → simple form-urlencoded call. */
    suspend fun deleteAssignment(assignmentID: String): Boolean {
        val resp = ApiClient.postForm(
            endpoint = "assignment/delete",
            fields   = mapOf("assignmentID" to assignmentID)
        )
        // optBoolean defaults to false, so a response without a status field is treated as a
        // failed delete and throws rather than returning true.
        val ok = resp.optBoolean("status", false)
        if (!ok) {
            throw ApiException(resp.stringValueOrNull("message") ?: "فشل حذف الواجب")
        }
        return true
    }

    /** GET /assignment/view/<assignmentID>/<classesID> → student answers for that assignment. */
    suspend fun getAssignmentSubmissions(assignmentID: String, classesID: String): JSONObject =
        ApiClient.get("assignment/view/$assignmentID/$classesID")

    // ==========================================
    // SHARED BACKBONE (Subjects • Notices • Events • Holidays • Activities)
    // ==========================================

    /** GET /subject or /subject/index/<classesID> → subjects list. */
    suspend fun getSubjects(classID: String): JSONObject {
        // Same "0" convention: "0" selects the bare endpoint, and any other id is appended after
        // index/.
        val endpoint = if (classID == "0") "subject" else "subject/index/$classID"
        return ApiClient.get(endpoint)
    }

    suspend fun getNotices(): JSONObject = ApiClient.get("notice")
    suspend fun getEvents(): JSONObject  = ApiClient.get("event")

    /** POST /event/eventcounter with the event id and the chosen status. */
    suspend fun postEventAttendance(eventID: String, status: String): Boolean {
        // The response body is never read. This returns true whenever postForm completes without
        // throwing, so only an exception from the transport reports a failure.
        ApiClient.postForm(
            endpoint = "event/eventcounter",
            fields   = mapOf("id" to eventID, "status" to status)
        )
        return true
    }

    suspend fun getHolidays(): JSONObject   = ApiClient.get("holiday")
    suspend fun getActivities(): JSONObject = ApiClient.get("activities")

    // ==========================================
    // STUDENT / PARENT LEAVE APPLICATIONS
    // ==========================================
    // View + submit leave, plus the two dependent pickers (role → person).

    suspend fun getLeaveApplications(): JSONObject =
        ApiClient.get("leaveapply")

    suspend fun getLeaveCategories(): JSONObject =
        ApiClient.get("leaveapply/leavecategory")

    /** `usertype` endpoint → roles a leave application can be addressed to. */
    suspend fun getLeaveRecipientRoles(): JSONObject =
        ApiClient.get("leaveapply/usertype")

    /** `applicationto/<usertypeID>` endpoint — picker list for one role. */
    suspend fun getLeaveRecipientPeople(usertypeID: String): JSONObject =
        ApiClient.get("leaveapply/applicationto/$usertypeID")

    /**
     * POST /leaveapply/add — multipart so the optional application letter
     * can ride along the text fields.
     */
    suspend fun submitLeaveApplication(
        applicationToUsertypeID: String,
        applicationToUserID: String,
        leaveCategoryID: String,
        fromDate: String,
        toDate: String,
        reason: String,
        file: ApiClient.MultipartFile?
    ): Boolean {
        // These keys are the server's field names and must match it exactly, including the
        // underscores and the mixed case.
        val fields = mapOf(
            "applicationto_usertypeID" to applicationToUsertypeID,
            "applicationto_userID"     to applicationToUserID,
            "leavecategoryID"          to leaveCategoryID,
            "from_date"                to fromDate,
            "to_date"                  to toDate,
            "reason"                   to reason
        )
        // Send the picked file under the `attachment` field.
        val renamedFile = file?.copy("attachment")
        val resp = ApiClient.postMultipart(
            endpoint = "leaveapply/add",
            fields   = fields,
            file     = renamedFile
        )
        // As with delete, a missing status counts as failure, and the server message or a fixed
        // Arabic text becomes the exception message.
        val ok = resp.optBoolean("status", false)
        if (!ok) {
            throw ApiException(resp.stringValueOrNull("message") ?: "فشل تقديم الطلب")
        }
        return true
    }

    // ==========================================
    // STUDENT DAILY ATTENDANCE (Take Attendance)
    // ==========================================
    //   (1) GET  /sattendance                     → list of classes.
    //   (2) GET  /sattendance/index/<classesID>   → sections + subjects.
    //   (3) POST /sattendance/add                 → roster.
    //   (4) POST /sattendance/saveattendance      → commit. `attendance` is a pre-
    //                                               stringified JSON blob.

    /** GET /sattendance → top-level class list for the current user. */
    suspend fun getSattendanceClasses(): JSONObject =
        ApiClient.get("sattendance")

    /** GET /sattendance/index/<classesID> → sections + subjects available for the class. */
    suspend fun getSattendanceClassDetail(classesID: String): JSONObject =
        ApiClient.get("sattendance/index/$classesID")

    /**
     * POST /sattendance/add → roster for the given class, section, subject and [date].
     */
    suspend fun startAttendanceRoster(
        classesID: String,
        sectionID: String,
        subjectID: String,
        date: String
    ): JSONObject = ApiClient.postForm(
        endpoint = "sattendance/add",
        fields = mapOf(
            "classesID" to classesID,
            "sectionID" to sectionID,
            "subjectID" to subjectID,
            "date"      to date
        )
    )

    /**
     * POST /sattendance/saveattendance → commit the marks.
     *
     * @param attendanceJSON The attendance marks as a pre-stringified JSON blob.
     */
    suspend fun saveSattendance(
        day: String,
        classesID: String,
        sectionID: String,
        subjectID: String,
        monthyear: String,
        attendanceJSON: String
    ): Boolean {
        // attendanceJSON is sent verbatim as one form field. It must already be serialized JSON,
        // because nothing here validates or re-encodes it.
        val fields = mapOf(
            "day"         to day,
            "classesID"   to classesID,
            "sectionID"   to sectionID,
            "subjectID"   to subjectID,
            "monthyear"   to monthyear,
            "attendance"  to attendanceJSON
        )
        val resp = ApiClient.postForm("sattendance/saveattendance", fields)
        // Returns true only when status reads as true. Every other outcome throws, so callers
        // never see false.
        return if (resp.optBoolean("status", false)) true
               else throw ApiException(resp.stringValueOrNull("message") ?: "فشل حفظ الحضور")
    }

    // ==========================================
    // FINANCE / MISC
    // ==========================================
    suspend fun getPaymentHistory(): JSONObject = ApiClient.get("paymenthistory")

    // ==========================================
    // INSTRUCTIONS (Rules / Terms & Conditions)
    // ==========================================
    /**
     * GET `/instruction`.
     */
    suspend fun getInstructions(): JSONObject =
        ApiClient.get("instruction")
}

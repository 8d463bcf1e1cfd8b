/*
 * Defines route strings for the content screens: fixed constants for plain screens, templates with
 * {placeholders} for detail screens, and builder functions that put real ids into those
 * placeholders. titleFor maps a current route back to a fixed Arabic title. It matches plain
 * screens by equality but detail screens by prefix, so both a template such as
 * invoices/detail/{invoiceId} and a built route such as invoices/detail/42 get the same title. A
 * null route is titled like the dashboard, and any unmatched route gets the default title.
 */
package com.drarivan.waleedschool.ui.navigation

/**
 * Routes for the content screens and their detail / secondary screens.
 */
object ContentRoute {
    const val DASHBOARD = "dashboard"
    const val ROUTINE = "routine"
    const val ASSIGNMENTS = "assignments"
    const val MARKS = "marks"
    const val INVOICES = "invoices"
    const val ONLINE_EXAMS = "online_exams"

    const val ATTENDANCE = "attendance"
    const val EXAMSCHEDULE = "examschedule"
    const val SUBJECTS = "subjects"
    const val NOTICES = "notices"
    const val EVENTS = "events"
    const val PAYMENTHISTORY = "paymenthistory"
    const val HOLIDAYS = "holidays"
    const val INSTRUCTIONS = "instructions"
    const val ACTIVITIES = "activities"
    const val TEACHERATTENDANCE = "teacherattendance"
    const val LEAVEAPPLY = "leaveapply"
    const val PROFILE = "profile"
    const val SYLLABUS = "syllabus"

    // ── parameterised details ────────────────────────────────────────────────
    const val ASSIGNMENT_DETAIL = "assignments/detail/{assignmentId}"
    /**
     * Takes two path arguments, and assignmentSubmissions fills them in the same order: assignment
     * id first, then classes id.
     */
    const val ASSIGNMENT_SUBMISSIONS = "assignments/submissions/{assignmentId}/{classesId}"
    const val INVOICE_DETAIL = "invoices/detail/{invoiceId}"
    /**
     * Both segments are filled by receiptDetail from Int ids, global payment first and main
     * invoice second.
     */
    const val RECEIPT_DETAIL = "invoices/receipt/{globalPaymentId}/{mainInvoiceId}"
    const val EXAM_TAKING = "online_exams/take/{onlineExamId}"
    const val EXAM_RESULT = "online_exams/result/{onlineExamId}"

    // Builders for navigating to the parameterised routes.
    fun assignmentDetail(id: String) = "assignments/detail/$id"
    fun assignmentSubmissions(assignmentId: String, classesId: String) =
        "assignments/submissions/$assignmentId/$classesId"
    /**
     * The invoice and receipt builders take Int ids, whereas the assignment and exam builders take
     * Strings; either way the text produced must line up segment for segment with its template.
     */
    fun invoiceDetail(id: Int) = "invoices/detail/$id"
    fun receiptDetail(globalPaymentId: Int, mainInvoiceId: Int) =
        "invoices/receipt/$globalPaymentId/$mainInvoiceId"
    /**
     * The exam builders share the online_exams prefix with ONLINE_EXAMS but add a take or result
     * segment, which titleFor uses to tell them apart.
     */
    fun examTaking(onlineExamId: String) = "online_exams/take/$onlineExamId"
    fun examResult(onlineExamId: String) = "online_exams/result/$onlineExamId"

    /** Arabic title per route. */
    fun titleFor(route: String?): String = when {
        // Testing for null first lets the later branches call startsWith on a non-null route
        // through the smart cast.
        route == null || route == DASHBOARD -> "الرئيسية"
        route == ROUTINE -> "الجدول الدراسي"
        route == ASSIGNMENTS -> "الواجبات المدرسية"
        // Prefix checks come after the equality check for the parent route, but none of these
        // prefixes is a prefix of another, so their relative order does not change the result.
        route.startsWith("assignments/detail") -> "تفاصيل الواجب"
        route.startsWith("assignments/submissions") -> "تسليمات الطلاب"
        route == MARKS -> "كشف الدرجات"
        route == INVOICES -> "الفواتير والرسوم"
        route.startsWith("invoices/detail") -> "تفاصيل الفاتورة"
        route.startsWith("invoices/receipt") -> "تفاصيل السند"
        route == ONLINE_EXAMS -> "الامتحانات الإلكترونية"
        route.startsWith("online_exams/take") -> "تقديم الامتحان"
        route.startsWith("online_exams/result") -> "نتيجة الامتحان"
        route == PROFILE -> "الملف الشخصي"
        route == SYLLABUS -> "المنهج الدراسي"
        route == ATTENDANCE -> "الحضور والغياب"
        route == EXAMSCHEDULE -> "جدول الامتحانات"
        route == SUBJECTS -> "مواد الصف"
        route == NOTICES -> "إعلانات المدرسة"
        route == EVENTS -> "فعاليات المدرسة"
        route == HOLIDAYS -> "العطل المدرسية"
        route == ACTIVITIES -> "أنشطة المدرسة"
        route == INSTRUCTIONS -> "تعليمات المدرسة"
        route == PAYMENTHISTORY -> "سجل الدفعات"
        route == LEAVEAPPLY -> "طلب إجازة/استئذان"
        // Routes not listed here fall to the default title, including the RootRoute values and a
        // bare parent route with a trailing slash.
        route == TEACHERATTENDANCE -> "تسجيل حضور الطلاب"
        else -> "أكاديمية الأمل"
    }
}

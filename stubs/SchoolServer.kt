// The school server stand-in (not the real server, which can't be had here): a small working
// replacement for the REST API that core/network/ApiManager.kt calls, written from the app's callers
// and parsers. It serves one school from stubs/seed.json, keeps its writes in memory and serves
// uploaded and seed files under /uploads/images/. MockWebServer does the HTTP work.
// Run it on its own: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.SchoolServerKt -Dexec.arguments=8080
package stubs

import java.io.File
import java.net.InetAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.json.JSONArray
import org.json.JSONObject

private const val ADMIN = "1"
private const val TEACHER = "2"
private const val STUDENT = "3"
private const val PARENT = "4"

private val dayMonthYear = DateTimeFormatter.ofPattern("dd-MM-yyyy")
private val dateTime = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
private val monthNames = listOf("يناير", "فبراير", "مارس", "أبريل", "مايو", "يونيو", "يوليو", "أغسطس", "سبتمبر", "أكتوبر", "نوفمبر", "ديسمبر")

/** One request, read: the signed-in user, the path under api/v10, its query, form or multipart fields, files and JSON body. */
private class Call(
    val user: JSONObject,
    val path: List<String>,
    val query: (String) -> String?,
    val fields: Map<String, List<String>>,
    val files: Map<String, Pair<String, ByteArray>>,
    val json: JSONObject?,
) {
    val role: String get() = user.getString("usertypeID")
    val id: String get() = user.getString("userID")
    fun field(name: String): String = fields[name]?.firstOrNull()?.trim() ?: ""
}

class SchoolServer(private val dir: File = File("stubs")) : Dispatcher() {
    private val db = JSONObject(File(dir, "seed.json").readText())
    private val uploads = mutableMapOf<String, ByteArray>()
    private val tokens = mutableMapOf<String, String>()
    private val server = MockWebServer().also { it.dispatcher = this }

    /** Answers to API paths that start with a key are held back this many milliseconds: a slow network, as a test sets it. */
    val delays = mutableMapOf<String, Long>()

    /** Requests answered so far. */
    val requestCount: Int get() = server.requestCount

    /** The next request received, in order (null after 5 s without one). */
    fun takeRequest(): RecordedRequest? = server.takeRequest(5, TimeUnit.SECONDS)

    /** Starts on 127.0.0.1 (port 0 picks a free one) and returns the base URL the app's school.baseUrl takes. */
    fun start(port: Int = 0): String {
        server.start(InetAddress.getByName("127.0.0.1"), port)
        return "http://127.0.0.1:${server.port}"
    }

    fun stop() = server.shutdown()

    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        val segments = url.pathSegments
        if (segments.take(2) == listOf("uploads", "images")) {
            val name = segments.drop(2).joinToString("/")
            val bytes = uploads[name] ?: File(dir, "uploads/$name").takeIf { it.isFile }?.readBytes()
                ?: return MockResponse().setResponseCode(404)
            return MockResponse().setHeader("Content-Type", mimeOf(name)).setBody(Buffer().write(bytes))
        }
        val body = try {
            if (segments.take(2) != listOf("api", "v10")) fail("Endpoint not found")
            else answer(request, segments.drop(2).filter { it.isNotEmpty() }, url::queryParameter)
        } catch (e: Exception) {
            fail("Server error: ${e.message}")
        }
        val delay = delays.entries.firstOrNull { segments.drop(2).joinToString("/").startsWith(it.key) }?.value ?: 0
        return MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString())
            .setBodyDelay(delay, TimeUnit.MILLISECONDS)
    }

    private fun answer(request: RecordedRequest, path: List<String>, query: (String) -> String?): JSONObject {
        val contentType = request.getHeader("Content-Type") ?: ""
        val fields = mutableMapOf<String, MutableList<String>>()
        val files = mutableMapOf<String, Pair<String, ByteArray>>()
        var json: JSONObject? = null
        when {
            contentType.startsWith("multipart/") -> {
                MultipartReader(request.body.clone(), contentType.substringAfter("boundary=")).use { reader ->
                    while (true) {
                        val part = reader.nextPart() ?: break
                        val disposition = part.headers["Content-Disposition"] ?: ""
                        val name = Regex("""\bname="([^"]*)"""").find(disposition)?.groupValues?.get(1) ?: continue
                        val fileName = Regex("""\bfilename="([^"]*)"""").find(disposition)?.groupValues?.get(1)
                        if (fileName != null) files[name] = fileName to part.body.readByteArray()
                        else fields.getOrPut(name) { mutableListOf() }.add(part.body.readUtf8())
                    }
                }
            }
            contentType.startsWith("application/x-www-form-urlencoded") ->
                request.body.clone().readUtf8().split('&').filter { it.isNotEmpty() }.forEach { pair ->
                    fields.getOrPut(decode(pair.substringBefore('='))) { mutableListOf() }.add(decode(pair.substringAfter('=', "")))
                }
            contentType.startsWith("application/json") -> json = JSONObject(request.body.clone().readUtf8())
        }
        if (path == listOf("signin")) return signin(fields["username"]?.firstOrNull() ?: "", fields["password"]?.firstOrNull() ?: "")
        val token = request.getHeader("Authorization")?.removePrefix("Bearer ")?.trim()
        val user = tokens[token]?.let { user(it) } ?: return fail("الجلسة غير صالحة، الرجاء تسجيل الدخول من جديد")
        return route(Call(user, path, query, fields, files, json))
    }

    private fun route(c: Call): JSONObject {
        val p = c.path
        return when (p.firstOrNull()) {
            "dashboard" -> dashboard(c)
            "profile" -> profile(c)
            "routine" -> routine(c)
            "assignment" -> when {
                p.size == 1 -> studentAssignments(c)
                p[1] == "scope" -> assignmentScope(c)
                p[1] == "add" || p[1] == "edit" -> writeAssignment(c, p[1] == "edit")
                p[1] == "delete" -> deleteAssignment(c)
                p[1] == "view" && p.size == 4 -> submissions(c, p[2], p[3])
                p[1] == "assignmentanswer" -> submitAnswer(c)
                else -> classAssignments(c, p[1])
            }
            "mark" -> if (p.getOrNull(1) == "view" && p.size == 4) marksFor(c, p[2], p[3]) else ownMarks(c)
            "invoice" -> when (p.getOrNull(1)) {
                null -> invoices(c)
                "view" -> invoiceDetail(c, p[2])
                "viewpayment_get" -> receipt(c, p[2], p[3])
                else -> fail("Endpoint not found")
            }
            "paymenthistory" -> paymentHistory(c)
            "take_exam" -> when (p.getOrNull(1)) {
                null -> onlineExams(c)
                "show" -> examDetail(c, p[2])
                "submit" -> submitExam(c)
                "result" -> examResults(c, p[2])
                else -> fail("Endpoint not found")
            }
            "sattendance" -> when (p.getOrNull(1)) {
                null -> if (c.role == STUDENT) attendanceOf(c.user) else attendanceClasses(c)
                "view" -> viewAttendance(c, p[2], p[3])
                "index" -> classSections(c, p[2])
                "add" -> roster(c)
                "saveattendance" -> saveAttendance(c)
                else -> fail("Endpoint not found")
            }
            "subject" -> classList(c, p, "subjects") { cid -> subjectsOf(cid).map { subjectJson(it) } }
            "syllabus" -> classList(c, p, "syllabuss") { cid -> syllabus(cid) }
            "examschedule" -> classList(c, p, "examschedules") { cid -> examSchedule(cid) }
            "notice" -> ok(obj("notices" to JSONArray(list("notices"))))
            "event" -> if (p.getOrNull(1) == "eventcounter") respondToEvent(c) else ok(obj("events" to JSONArray(list("events"))))
            "holiday" -> ok(obj("holidays" to JSONArray(list("holidays"))))
            "instruction" -> ok(obj("instructions" to JSONArray(list("instructions"))))
            "activities" -> activities()
            "leaveapply" -> when (p.getOrNull(1)) {
                null -> leaveApplications(c)
                "leavecategory" -> ok(obj("leavecategories" to JSONArray(list("leavecategories"))))
                "usertype" -> ok(obj("usertype" to JSONArray(list("usertypes").filter { it.getString("usertypeID") in listOf(ADMIN, TEACHER) })))
                "applicationto" -> ok(obj("users" to JSONArray(recipients(p[2]))))
                "add" -> applyForLeave(c)
                else -> fail("Endpoint not found")
            }
            else -> fail("Endpoint not found")
        }
    }

    // ── Data ──────────────────────────────────────────────────────────────────

    private fun list(name: String): List<JSONObject> = db.getJSONArray(name).objects()
    private fun add(name: String, item: JSONObject) = db.getJSONArray(name).put(item)
    private fun remove(name: String, keep: (JSONObject) -> Boolean) =
        db.put(name, JSONArray(list(name).filter(keep)))
    private fun nextId(name: String, key: String): String =
        ((list(name).maxOfOrNull { it.getString(key).toInt() } ?: 0) + 1).toString()

    private fun user(id: String?) = list("users").firstOrNull { it.getString("userID") == id }
    private fun nameOf(id: String?) = user(id)?.getString("name") ?: ""
    private fun roleName(role: String) = list("usertypes").first { it.getString("usertypeID") == role }.getString("usertype")
    private fun students() = list("users").filter { it.getString("usertypeID") == STUDENT }
    private fun children(parent: JSONObject) = students().filter { it.optString("parentID") == parent.getString("userID") }
    private fun className(id: String?) = list("classes").firstOrNull { it.getString("classesID") == id }?.getString("classes")
    private fun section(id: String?) = list("sections").firstOrNull { it.getString("sectionID") == id }
    private fun sectionsOf(classesID: String) = list("sections").filter { it.getString("classesID") == classesID }
    private fun subject(id: String?) = list("subjects").firstOrNull { it.getString("subjectID") == id }
    private fun subjectsOf(classesID: String) = list("subjects").filter { it.getString("classesID") == classesID }

    /** The classes a user works with: a teacher's are those of the subjects they teach. */
    private fun classesOf(c: Call): List<String> = when (c.role) {
        ADMIN -> list("classes").map { it.getString("classesID") }
        TEACHER -> list("subjects").filter { it.getString("teacherID") == c.id }.map { it.getString("classesID") }.distinct()
        STUDENT -> listOf(c.user.getString("classesID"))
        else -> children(c.user).map { it.getString("classesID") }.distinct()
    }

    /** A student the user may see: themselves, a child, or one in a class they teach. */
    private fun visibleStudent(c: Call, studentID: String): JSONObject? = students().firstOrNull {
        it.getString("userID") == studentID && when (c.role) {
            STUDENT -> studentID == c.id
            PARENT -> it.optString("parentID") == c.id
            else -> it.getString("classesID") in classesOf(c)
        }
    }

    private fun studentJson(s: JSONObject) = obj(
        "studentID" to s.getString("userID"), "name" to s.getString("name"),
        "classesID" to s.getString("classesID"), "sectionID" to s.getString("sectionID"),
    )

    // ── Sign-in, dashboard, profile ───────────────────────────────────────────

    private fun signin(username: String, password: String): JSONObject {
        val u = list("users").firstOrNull { it.getString("username") == username.trim() }
        if (u == null || u.getString("password") != password) return fail("اسم المستخدم أو كلمة المرور غير صحيحة")
        val token = UUID.randomUUID().toString()
        tokens[token] = u.getString("userID")
        return ok(obj("token" to token, "profile" to obj(
            "loginuserID" to u.getString("userID"), "name" to u.getString("name"), "email" to u.optString("email"),
            "usertypeID" to u.getString("usertypeID"), "usertype" to roleName(u.getString("usertypeID")),
            "username" to u.getString("username"), "photo" to u.opt("photo"),
        )), "تم تسجيل الدخول")
    }

    private fun dashboard(c: Call): JSONObject {
        val tiles = JSONObject()
        fun tile(link: String, color: String, count: Int, menu: String) =
            tiles.put(link, obj("icon" to "fa-$link", "color" to color, "link" to link, "count" to count, "menu" to menu))
        val classes = classesOf(c)
        val myStudents = when (c.role) { STUDENT -> listOf(c.user); PARENT -> children(c.user); else -> students().filter { it.getString("classesID") in classes } }
        when (c.role) {
            ADMIN -> tile("teacher", "bg-orange-dark", list("users").count { it.getString("usertypeID") == TEACHER }, "المعلمون")
            TEACHER -> Unit
            else -> tile("invoice", "bg-pink-light", list("maininvoices").count { mi -> myStudents.any { it.getString("userID") == mi.getString("studentID") } }, "الفواتير")
        }
        if (c.role != STUDENT) tile("student", "bg-teal-light", myStudents.size, if (c.role == PARENT) "الأبناء" else "الطلاب")
        val subjects = list("subjects").filter { it.getString("classesID") in classes && (c.role != TEACHER || it.getString("teacherID") == c.id) }
        tile("subject", "bg-purple-light", subjects.size, "المواد")
        tile("holiday", "bg-blue", list("holidays").size, "العطل")
        return ok(obj(
            "usertype" to roleName(c.role), "sitename" to db.getJSONObject("school").getString("sitename"),
            "sitephoto" to db.getJSONObject("school").getString("sitephoto"),
            "user" to obj("name" to c.user.getString("name"), "photo" to c.user.opt("photo")),
            "generateBoxs" to tiles,
            "events" to JSONArray(list("events").sortedBy { it.getString("fdate") }),
            "holidays" to JSONArray(list("holidays").sortedBy { it.getString("fdate") }),
        ))
    }

    private fun profile(c: Call): JSONObject {
        val u = c.user
        val data = obj(
            "profile" to obj("name" to u.getString("name"), "email" to u.optString("email"), "photo" to u.opt("photo")),
            "leaveapplications" to JSONArray(list("leaveapplications").filter { it.getString("userID") == c.id && it.getString("status") == "1" }),
            "documents" to JSONArray(list("documents").filter { it.getString("userID") == c.id }),
        )
        if (c.role == STUDENT) {
            data.put("class", obj("classes" to className(u.getString("classesID"))))
            data.put("sectionn", obj("section" to section(u.getString("sectionID"))?.getString("section")))
            data.put("group", obj("studentgroup" to u.opt("group")))
            data.put("optionalsubject", obj("subject" to u.opt("optionalsubject")))
            data.put("parents", obj("name" to user(u.optString("parentID"))?.getString("name")))
            val months = JSONObject()
            attendanceRecords(u).forEach { r ->
                val days = r.getJSONObject("days")
                months.put(r.getString("monthyear"), JSONArray(days.keys().asSequence().map { obj("day" to it, "status" to days.getString(it)) }.toList()))
            }
            data.put("attendancesArray", months)
        }
        if (c.role == PARENT) data.put("childrens", JSONArray(children(u).map {
            obj("srstudentID" to it.getString("userID"), "name" to it.getString("name"), "srclasses" to className(it.getString("classesID")))
        }))
        return ok(data)
    }

    // ── Routine ───────────────────────────────────────────────────────────────

    private fun week(sectionID: String): JSONArray {
        val weekend = db.getJSONArray("weekend").let { a -> (0 until a.length()).map { a.getInt(it) } }
        val sec = section(sectionID)!!
        return JSONArray((0 until 7).map { day ->
            if (day in weekend) "weekend" else JSONArray(list("routine")
                .filter { it.getString("sectionID") == sectionID && it.getInt("day") == day }
                .sortedBy { it.getString("time") }
                .map {
                    val s = subject(it.getString("subjectID"))!!
                    obj("time" to it.getString("time"), "subject" to s.getString("subject"),
                        "classes" to className(sec.getString("classesID")), "section" to sec.getString("section"),
                        "teacher" to nameOf(s.getString("teacherID")))
                })
        })
    }

    private fun sectionWeeks(classesID: String) =
        JSONObject().apply { sectionsOf(classesID).forEach { put(it.getString("sectionID"), week(it.getString("sectionID"))) } }

    private fun routine(c: Call): JSONObject {
        val data = obj("days" to db.getJSONArray("days"))
        val classID = c.path.getOrNull(2)
        if (c.path.getOrNull(1) == "index" && classID != null) {
            if (classID !in classesOf(c)) return fail("ليس لديك صلاحية لعرض جدول هذا الصف")
            return ok(data.put("classesID", classID).put("routinesections", sectionWeeks(classID)))
        }
        when (c.role) {
            STUDENT -> data.put("routines", week(c.user.getString("sectionID")))
            PARENT -> data.put("students", JSONArray(children(c.user).map { studentJson(it) }))
            else -> data.put("classes", JSONArray(classesOf(c).map { obj("classesID" to it, "classes" to className(it)) }))
        }
        return ok(data)
    }

    // ── Assignments ───────────────────────────────────────────────────────────

    private fun assignmentJson(a: JSONObject): JSONObject {
        val s = subject(a.getString("subjectID"))
        return JSONObject(a.toString()).put("subject", s?.getString("subject")).put("subject_code", s?.getString("subject_code"))
            .put("passmark", s?.getString("passmark")).put("finalmark", s?.getString("finalmark"))
            .put("teacher_name", nameOf(s?.getString("teacherID"))).put("create_username", nameOf(a.getString("userID")))
    }

    private fun sectionIDs(a: JSONObject) = JSONArray(a.getString("sectionID")).let { arr -> (0 until arr.length()).map { arr.getString(it) } }

    private fun visibleTo(student: JSONObject, a: JSONObject) = a.getString("classesID") == student.getString("classesID") &&
        sectionIDs(a).let { it.isEmpty() || student.getString("sectionID") in it }

    private fun studentAssignments(c: Call): JSONObject {
        val student = when (c.role) {
            STUDENT -> c.user
            PARENT -> {
                val studentID = c.query("studentID")
                    ?: return ok(obj("assignments" to JSONArray(), "children" to JSONArray(children(c.user).map { studentJson(it) }), "assignmentanswer" to JSONArray()))
                visibleStudent(c, studentID) ?: return fail("هذا الطالب ليس من أبنائك")
            }
            else -> return ok(obj("assignments" to JSONArray(list("assignments").filter { it.getString("classesID") in classesOf(c) }.map { assignmentJson(it) })))
        }
        return ok(obj(
            "assignments" to JSONArray(list("assignments").filter { visibleTo(student, it) }.map { assignmentJson(it) }),
            "children" to JSONArray(if (c.role == PARENT) children(c.user).map { studentJson(it) } else emptyList()),
            "assignmentanswer" to JSONArray(list("assignmentanswers").filter { it.getString("uploaderID") == student.getString("userID") }),
        ))
    }

    private fun assignmentScope(c: Call): JSONObject {
        if (c.role != TEACHER && c.role != ADMIN) return fail("هذه الصفحة للمعلمين فقط")
        return ok(obj("restricted" to (c.role == TEACHER), "scope" to JSONArray(classesOf(c).map { cid ->
            obj("classesID" to cid, "classes" to className(cid),
                "sections" to JSONArray(sectionsOf(cid).map { obj("sectionID" to it.getString("sectionID"), "section" to it.getString("section")) }),
                "subjects" to JSONArray(subjectsOf(cid).filter { c.role == ADMIN || it.getString("teacherID") == c.id }
                    .map { obj("subjectID" to it.getString("subjectID"), "subject" to it.getString("subject")) }))
        })))
    }

    private fun classAssignments(c: Call, classesID: String): JSONObject {
        if ((c.role != TEACHER && c.role != ADMIN) || classesID !in classesOf(c)) return fail("ليس لديك صلاحية لعرض واجبات هذا الصف")
        return ok(obj("assignments" to JSONArray(list("assignments").filter { it.getString("classesID") == classesID }.map { assignmentJson(it) })))
    }

    private fun isOwner(c: Call, a: JSONObject) = a.getString("userID") == c.id && a.getString("usertypeID") == c.role

    private fun writeAssignment(c: Call, edit: Boolean): JSONObject {
        if (c.role != TEACHER && c.role != ADMIN) return fail("هذه العملية للمعلمين فقط")
        val existing = if (edit) list("assignments").firstOrNull { it.getString("assignmentID") == c.field("assignmentID") }
            ?.takeIf { isOwner(c, it) } ?: return fail("لا يمكنك تعديل واجب لم تنشئه") else null
        val classesID = c.field("classesID")
        val sections = c.fields["sectionID[]"] ?: emptyList()
        val errors = linkedMapOf<String, String>()
        if (c.field("title").isEmpty()) errors["title"] = "حقل العنوان مطلوب"
        else if (c.field("title").length > 128) errors["title"] = "حقل العنوان يجب ألا يزيد عن 128 حرفاً"
        if (c.field("description").isEmpty()) errors["description"] = "حقل الوصف مطلوب"
        if (parseDate(c.field("deadlinedate")) == null) errors["deadlinedate"] = "تاريخ التسليم غير صالح"
        if (classesID !in classesOf(c)) errors["classesID"] = "اختر صفاً من صفوفك"
        val subject = subject(c.field("subjectID"))
        if (subject == null || subject.getString("classesID") != classesID || (c.role == TEACHER && subject.getString("teacherID") != c.id))
            errors["subjectID"] = "اختر مادة تدرّسها في هذا الصف"
        if (sections.any { section(it)?.getString("classesID") != classesID }) errors["sectionID"] = "الشعبة المختارة لا تتبع هذا الصف"
        if (errors.isNotEmpty()) return fail(errors.values.first(), obj("validation" to JSONObject(errors as Map<*, *>), "field" to errors.keys.first()))

        val a = existing ?: JSONObject().put("assignmentID", nextId("assignments", "assignmentID"))
            .put("usertypeID", c.role).put("userID", c.id).put("file", JSONObject.NULL).put("originalfile", JSONObject.NULL)
        a.put("title", c.field("title")).put("description", c.field("description")).put("deadlinedate", c.field("deadlinedate"))
            .put("classesID", classesID).put("subjectID", subject!!.getString("subjectID")).put("sectionID", JSONArray(sections).toString())
        c.files.values.firstOrNull()?.let { (name, bytes) ->
            a.put("file", store("assignment${a.getString("assignmentID")}", name, bytes)).put("originalfile", name)
        }
        if (existing == null) add("assignments", a)
        return ok(message = if (edit) "تم تعديل الواجب" else "تم إنشاء الواجب")
    }

    private fun deleteAssignment(c: Call): JSONObject {
        val id = c.field("assignmentID")
        val a = list("assignments").firstOrNull { it.getString("assignmentID") == id } ?: return fail("الواجب غير موجود")
        if (!isOwner(c, a)) return fail("لا يمكنك حذف واجب لم تنشئه")
        remove("assignments") { it.getString("assignmentID") != id }
        remove("assignmentanswers") { it.getString("assignmentID") != id }
        return ok(message = "تم حذف الواجب")
    }

    private fun submissions(c: Call, assignmentID: String, classesID: String): JSONObject {
        val a = list("assignments").firstOrNull { it.getString("assignmentID") == assignmentID && it.getString("classesID") == classesID }
        if (a == null || classesID !in classesOf(c) || c.role == STUDENT || c.role == PARENT) return fail("الواجب غير موجود في هذا الصف")
        return ok(obj("assignmentanswers" to JSONArray(list("assignmentanswers").filter { it.getString("assignmentID") == assignmentID }.map {
            val s = user(it.getString("uploaderID"))
            JSONObject(it.toString()).put("name", s?.getString("name")).put("registerNO", s?.optString("registerNO"))
        })))
    }

    private fun submitAnswer(c: Call): JSONObject {
        if (c.role != STUDENT) return fail("رفع الإجابات للطلاب فقط")
        val id = c.field("assignmentID")
        val a = list("assignments").firstOrNull { it.getString("assignmentID") == id && visibleTo(c.user, it) } ?: return fail("الواجب غير موجود")
        val (name, bytes) = c.files["file"] ?: return fail("الرجاء إرفاق ملف الإجابة")
        remove("assignmentanswers") { !(it.getString("assignmentID") == id && it.getString("uploaderID") == c.id) }
        add("assignmentanswers", obj(
            "assignmentanswerID" to nextId("assignmentanswers", "assignmentanswerID"), "assignmentID" to a.getString("assignmentID"),
            "uploaderID" to c.id, "answerfile" to store("answer$id-${c.id}", name, bytes), "answerfileoriginal" to name,
            "answerdate" to LocalDateTime.now().format(dateTime),
        ))
        return ok(message = "تم رفع الإجابة")
    }

    /** Keeps an uploaded file under a new name in uploads/images/ and returns that name. */
    private fun store(prefix: String, original: String, bytes: ByteArray): String {
        val name = prefix + "-" + System.nanoTime() + "." + original.substringAfterLast('.', "bin").lowercase(Locale.US)
        uploads[name] = bytes
        return name
    }

    // ── Marks ─────────────────────────────────────────────────────────────────

    private fun markTable(rows: List<JSONObject>): JSONObject {
        val table = JSONObject()
        rows.forEach { m ->
            val exam = table.optJSONObject(m.getString("examID")) ?: JSONObject().also { table.put(m.getString("examID"), it) }
            val subj = exam.optJSONObject(m.getString("subjectID")) ?: JSONObject().also { exam.put(m.getString("subjectID"), it) }
            subj.put(m.getString("markpercentageID"), m.getString("mark"))
        }
        return table
    }

    private fun markSheet(s: JSONObject): JSONObject {
        val classmates = students().filter { it.getString("classesID") == s.getString("classesID") }.map { it.getString("userID") }
        val classMarks = list("marks").filter { it.getString("studentID") in classmates }
        val highest = classMarks.groupBy { Triple(it.getString("examID"), it.getString("subjectID"), it.getString("markpercentageID")) }
            .values.map { rows -> rows.maxBy { it.getString("mark").toDouble() } }
        return ok(obj(
            "profile" to obj("studentID" to s.getString("userID"), "name" to s.getString("name"), "photo" to s.opt("photo"),
                "registerNO" to s.optString("registerNO"), "srclasses" to className(s.getString("classesID")),
                "srsection" to section(s.getString("sectionID"))?.getString("section"), "roll" to s.optString("roll")),
            "exams" to db.getJSONObject("exams"),
            "subjects" to JSONObject().apply { subjectsOf(s.getString("classesID")).forEach { put(it.getString("subjectID"), it) } },
            "markpercentages" to db.getJSONObject("markpercentages"),
            "marks" to markTable(classMarks.filter { it.getString("studentID") == s.getString("userID") }),
            "highestmarks" to markTable(highest),
        ))
    }

    private fun ownMarks(c: Call) = if (c.role == STUDENT) markSheet(c.user) else fail("اختر الطالب لعرض درجاته")

    private fun marksFor(c: Call, studentID: String, classID: String): JSONObject {
        val s = visibleStudent(c, studentID)?.takeIf { it.getString("classesID") == classID } ?: return fail("لا يمكنك عرض درجات هذا الطالب")
        return markSheet(s)
    }

    // ── Invoices and payments ─────────────────────────────────────────────────

    private fun payers(c: Call) = when (c.role) { ADMIN -> students(); STUDENT -> listOf(c.user); PARENT -> children(c.user); else -> emptyList() }
    private fun lines(mainInvoiceID: Int) = list("invoices").filter { it.getInt("maininvoiceID") == mainInvoiceID }
    private fun subtotal(line: JSONObject) = line.getDouble("amount") * (1 - line.getDouble("discount") / 100)
    private fun paymentsOn(lines: List<JSONObject>) = lines.map { it.getInt("invoiceID") }.let { ids -> list("payments").filter { it.getInt("invoiceID") in ids } }
    private fun weaverAndFine(paymentID: Int) = list("weaverandfines").firstOrNull { it.getInt("paymentID") == paymentID }

    private fun totals(mainInvoiceID: Int): Map<String, Double> {
        val lines = lines(mainInvoiceID)
        val payments = paymentsOn(lines)
        val amount = lines.sumOf { it.getDouble("amount") }
        val grand = lines.sumOf { subtotal(it) }
        val paid = payments.sumOf { it.getDouble("paymentamount") }
        val weaver = payments.sumOf { weaverAndFine(it.getInt("paymentID"))?.getDouble("weaver") ?: 0.0 }
        return mapOf("grandtotal" to grand, "totalamount" to amount, "totaldiscount" to amount - grand, "totalpayment" to paid,
            "totalweaver" to weaver, "totalfine" to payments.sumOf { weaverAndFine(it.getInt("paymentID"))?.getDouble("fine") ?: 0.0 },
            "balanceamount" to grand - paid - weaver)
    }

    private fun mainInvoiceJson(mi: JSONObject): JSONObject {
        val s = user(mi.getString("studentID"))!!
        return JSONObject(mi.toString()).put("srname", s.getString("name")).put("srclasses", className(s.getString("classesID")))
            .put("srsection", section(s.getString("sectionID"))?.getString("section")).put("srroll", s.optString("roll"))
    }

    private fun studentDetail(s: JSONObject) = obj("studentID" to s.getString("userID").toInt(), "name" to s.getString("name"), "registerNO" to s.optString("registerNO"))

    private fun invoices(c: Call): JSONObject {
        if (c.role == TEACHER) return fail("You don't have permission to view invoices")
        val ids = payers(c).map { it.getString("userID") }
        val mine = list("maininvoices").filter { it.getString("studentID") in ids }
        val totals = JSONObject()
        mine.forEach { mi -> totals(mi.getInt("maininvoiceID")).forEach { (k, v) ->
            (totals.optJSONObject(k) ?: JSONObject().also { totals.put(k, it) }).put(mi.getInt("maininvoiceID").toString(), v)
        } }
        return ok(obj("maininvoices" to JSONArray(mine.map { mainInvoiceJson(it) }), "grandtotalandpayment" to totals))
    }

    private fun ownInvoice(c: Call, id: Int?) =
        list("maininvoices").firstOrNull { it.getInt("maininvoiceID") == id && payers(c).any { s -> s.getString("userID") == it.getString("studentID") } }

    private fun invoiceDetail(c: Call, id: String): JSONObject {
        val mi = ownInvoice(c, id.toIntOrNull()) ?: return fail("الفاتورة غير موجودة")
        return ok(obj(
            "maininvoice" to mainInvoiceJson(mi),
            "invoices" to JSONArray(lines(mi.getInt("maininvoiceID")).map { JSONObject(it.toString()).put("subtotal", subtotal(it)) }),
            "grandtotalandpayment" to JSONObject(totals(mi.getInt("maininvoiceID"))),
            "student" to studentDetail(user(mi.getString("studentID"))!!),
            "createuser" to mi.optString("maininvoiceuname"),
            "feetypes" to db.getJSONObject("feetypes"),
            "payments" to JSONArray(paymentsOn(lines(mi.getInt("maininvoiceID")))),
        ))
    }

    private fun receipt(c: Call, globalPaymentID: String, mainInvoiceID: String): JSONObject {
        val mi = ownInvoice(c, mainInvoiceID.toIntOrNull()) ?: return fail("الفاتورة غير موجودة")
        val global = list("globalpayments").firstOrNull { it.getInt("globalpaymentID") == globalPaymentID.toIntOrNull() }
        val lines = lines(mi.getInt("maininvoiceID"))
        val payments = paymentsOn(lines).filter { it.getInt("globalpaymentID") == global?.getInt("globalpaymentID") }
        if (global == null || payments.isEmpty()) return fail("لا توجد دفعات لهذا السند")
        return ok(obj(
            "feetypes" to db.getJSONObject("feetypes"),
            "student" to studentDetail(user(mi.getString("studentID"))!!),
            "invoices" to JSONObject().apply { lines.forEach { put(it.getInt("invoiceID").toString(), JSONObject(it.toString()).put("subtotal", subtotal(it))) } },
            "payments" to JSONArray(payments),
            "weaverandfines" to JSONObject().apply { payments.forEach { p -> weaverAndFine(p.getInt("paymentID"))?.let { put(p.getInt("paymentID").toString(), it) } } },
            "paymenttype" to payments.first().getString("paymenttype"),
            "globalpayment" to global,
        ))
    }

    private fun paymentHistory(c: Call): JSONObject {
        if (c.role == TEACHER) return fail("You don't have permission to view payment history")
        val ids = payers(c).map { it.getString("userID") }
        return ok(obj("payments" to JSONArray(list("payments").mapNotNull { p ->
            val line = list("invoices").first { it.getInt("invoiceID") == p.getInt("invoiceID") }
            val mi = list("maininvoices").first { it.getInt("maininvoiceID") == line.getInt("maininvoiceID") }
            if (mi.getString("studentID") !in ids) null
            else JSONObject(p.toString()).put("studentname", nameOf(mi.getString("studentID"))).put("maininvoiceID", mi.getInt("maininvoiceID"))
        }.sortedByDescending { it.getString("paymentdate") })))
    }

    // ── Online exams ──────────────────────────────────────────────────────────

    private fun refuse(reason: String, message: String) = fail(message).put("reason", reason)
    private fun questions(examID: String) = list("questions").filter { it.getString("onlineExamID") == examID }
    private fun attempts(c: Call, examID: String) = list("examattempts").filter { it.getString("onlineExamID") == examID && it.getString("studentID") == c.id }
    private fun lastAttempt(c: Call, examID: String) = attempts(c, examID).lastOrNull()

    private fun onlineExams(c: Call): JSONObject {
        if (c.role != STUDENT) return refuse("not_student", "الامتحانات الإلكترونية للطلاب فقط")
        return ok(obj("online_exams" to JSONArray(list("online_exams").filter { it.getString("classesID") == c.user.getString("classesID") }.map { e ->
            val last = lastAttempt(c, e.getString("onlineExamID"))
            JSONObject(e.toString()).put("subject", subject(e.getString("subjectID"))?.getString("subject")).put("attempted", last != null)
                .put("lastAttempt", last?.takeIf { e.getBoolean("showResult") }?.let { obj("obtainedMark" to it["obtainedMark"], "totalMark" to it["totalMark"], "percentage" to it["percentage"], "passed" to it["passed"]) })
        })))
    }

    /** The exam when the student may sit it now, else the refusal the app explains by its reason. */
    private fun openExam(c: Call, examID: String?): Pair<JSONObject?, JSONObject?> {
        if (c.role != STUDENT) return null to refuse("not_student", "الامتحانات الإلكترونية للطلاب فقط")
        val exam = list("online_exams").firstOrNull { it.getString("onlineExamID") == examID } ?: return null to refuse("not_found", "الامتحان غير موجود")
        val now = LocalDateTime.now()
        return when {
            exam.getString("classesID") != c.user.getString("classesID") -> null to refuse("not_eligible", "الامتحان ليس لصفك")
            now.isAfter(LocalDateTime.parse(exam.getString("endDateTime"), dateTime)) -> null to refuse("expired", "انتهى وقت الامتحان")
            now.isBefore(LocalDateTime.parse(exam.getString("startDateTime"), dateTime)) -> null to refuse("upcoming", "لم يبدأ الامتحان")
            lastAttempt(c, exam.getString("onlineExamID")) != null && !exam.getBoolean("retakeAllowed") -> null to refuse("already_taken", "قدّمت الامتحان مسبقاً")
            else -> exam to null
        }
    }

    private fun examDetail(c: Call, examID: String): JSONObject {
        val (exam, refusal) = openExam(c, examID)
        if (exam == null) return refusal!!
        val questions = questions(examID)
        return ok(obj(
            "exam" to obj("onlineExamID" to examID, "name" to exam.getString("name"), "instruction" to exam.opt("instruction"),
                "duration" to exam.getString("duration"), "totalQuestion" to questions.size.toString(),
                "totalMark" to number(questions.sumOf { it.getString("mark").toDouble() })),
            "class" to className(c.user.getString("classesID")), "section" to section(c.user.getString("sectionID"))?.getString("section"),
            "questions" to JSONArray(questions.map { q -> JSONObject(q.toString()).apply { remove("answer") } }),
        ))
    }

    /** Grades the answers ("questionID": [optionIDs] for choices, {optionID: text} for fill-in) and records the attempt. */
    private fun submitExam(c: Call): JSONObject {
        val body = c.json ?: return fail("لا توجد إجابات")
        val (exam, refusal) = openExam(c, body.optString("onlineExamID"))
        if (exam == null) return refusal!!
        val answer = body.optJSONObject("answer") ?: JSONObject()
        val questions = questions(exam.getString("onlineExamID"))
        var answered = 0
        var correct = 0
        var obtained = 0.0
        questions.forEach { q ->
            val given = answer.opt(q.getString("questionID"))
            val right = if (q.getString("typeNumber") == "3") {
                val expected = q.getJSONObject("answer")
                val texts = given as? JSONObject ?: JSONObject()
                if (texts.keys().asSequence().any { texts.optString(it).isNotBlank() }) answered++
                expected.keys().asSequence().all { texts.optString(it).trim().equals(expected.getString(it).trim(), ignoreCase = true) }
            } else {
                val chosen = (given as? JSONArray)?.let { a -> (0 until a.length()).map { a.getString(it) }.toSet() } ?: emptySet()
                if (chosen.isNotEmpty()) answered++
                chosen == q.getJSONArray("answer").let { a -> (0 until a.length()).map { a.getString(it) }.toSet() }
            }
            if (right) { correct++; obtained += q.getString("mark").toDouble() }
        }
        val total = questions.sumOf { it.getString("mark").toDouble() }
        val percentage = if (total > 0) obtained * 100 / total else 0.0
        val attempt = obj(
            "examtimeID" to nextId("examattempts", "examtimeID"), "onlineExamID" to exam.getString("onlineExamID"), "studentID" to c.id,
            "attempt" to (attempts(c, exam.getString("onlineExamID")).size + 1).toString(), "time" to LocalDateTime.now().format(dateTime),
            "totalQuestion" to questions.size.toString(), "totalAnswer" to answered.toString(), "correctAnswer" to correct.toString(),
            "totalMark" to number(total), "obtainedMark" to number(obtained), "percentage" to number(percentage),
            "passed" to (percentage >= exam.getString("passMark").toDouble()),
        )
        add("examattempts", attempt)
        return ok(JSONObject(attempt.toString()).put("showResult", exam.getBoolean("showResult")), "تم تقديم الإجابات")
    }

    private fun examResults(c: Call, examID: String): JSONObject {
        if (c.role != STUDENT) return refuse("not_student", "الامتحانات الإلكترونية للطلاب فقط")
        val exam = list("online_exams").firstOrNull { it.getString("onlineExamID") == examID && it.getString("classesID") == c.user.getString("classesID") }
            ?: return refuse("not_found", "الامتحان غير موجود")
        if (!exam.getBoolean("showResult")) return refuse("result_hidden", "النتيجة غير معلنة")
        return ok(obj("attempts" to JSONArray(attempts(c, examID))))
    }

    // ── Attendance ────────────────────────────────────────────────────────────

    private fun attendanceRecords(s: JSONObject) = list("attendance")
        .filter { it.getString("studentID") == s.getString("userID") && it.getString("subjectID").isEmpty() }
        .sortedBy { it.getString("monthyear").split("-").reversed().joinToString("") }

    private fun attendanceOf(s: JSONObject): JSONObject {
        val records = attendanceRecords(s)
        val counts = mutableMapOf<String, Int>()
        val byMonth = JSONObject()
        records.forEach { r ->
            val days = r.getJSONObject("days")
            days.keys().forEach { counts.merge(days.getString(it), 1, Int::plus) }
            byMonth.put(r.getString("monthyear"), JSONObject(days.toString()))
        }
        return ok(obj(
            "student" to obj("name" to s.getString("name")),
            "classes" to obj("classes" to className(s.getString("classesID"))),
            "section" to obj("section" to section(s.getString("sectionID"))?.getString("section")),
            "attendanceType" to "day",
            "attendancesmonths" to JSONArray(records.map { it.getString("monthyear") }.distinct().map { key ->
                val (month, year) = key.split("-")
                obj("monthkey" to key, "monthname" to "${monthNames[month.toInt() - 1]} $year")
            }),
            "totalcount" to obj("totalpresent" to (counts["P"] ?: 0), "totalabsent" to (counts["A"] ?: 0), "totallate" to (counts["L"] ?: 0),
                "totallatewithexcuse" to (counts["LE"] ?: 0), "totalleave" to (counts["LA"] ?: 0),
                "totalholiday" to (counts["H"] ?: 0), "totalweekend" to (counts["W"] ?: 0)),
            "attendance" to byMonth,
        ))
    }

    private fun viewAttendance(c: Call, studentID: String, classID: String): JSONObject {
        val s = visibleStudent(c, studentID)?.takeIf { it.getString("classesID") == classID } ?: return fail("لا يمكنك عرض حضور هذا الطالب")
        return attendanceOf(s)
    }

    private fun attendanceClasses(c: Call): JSONObject {
        if (c.role != TEACHER && c.role != ADMIN) return fail("اختر أحد أبنائك لعرض حضوره")
        return ok(obj("classes" to JSONArray(classesOf(c).map { obj("classesID" to it, "classes" to className(it)) })))
    }

    private fun classSections(c: Call, classesID: String): JSONObject {
        if (classesID !in classesOf(c)) return fail("ليس لديك صلاحية على هذا الصف")
        return ok(obj("sections" to JSONArray(sectionsOf(classesID).map { obj("sectionID" to it.getString("sectionID"), "section" to it.getString("section")) })))
    }

    private fun roster(c: Call): JSONObject {
        if (c.role != TEACHER && c.role != ADMIN) return fail("تسجيل الحضور للمعلمين فقط")
        val classesID = c.field("classesID")
        val sectionID = c.field("sectionID")
        val subjectID = c.field("subjectID")
        val date = parseDate(c.field("date"))
        val errors = JSONObject()
        if (classesID !in classesOf(c)) errors.put("classesID", "The Class field is required.")
        // A class with no sections takes its roster without one.
        if (sectionID.isEmpty()) { if (sectionsOf(classesID).isNotEmpty()) errors.put("sectionID", "The Section field is required.") }
        else if (section(sectionID)?.getString("classesID") != classesID) errors.put("sectionID", "الشعبة المختارة لا تتبع هذا الصف.")
        if (subjectID.isNotEmpty() && subject(subjectID)?.getString("classesID") != classesID) errors.put("subjectID", "المادة المختارة لا تتبع هذا الصف.")
        if (date == null) errors.put("date", "The Date field is required.")
        if (errors.length() > 0) return fail("تعذر تحميل قائمة الطلاب", errors)

        val monthYear = "%02d-%d".format(date!!.monthValue, date.year)
        val attendances = JSONObject()
        val roster = students().filter { it.getString("sectionID") == sectionID }.map { s ->
            val record = list("attendance").firstOrNull {
                it.getString("studentID") == s.getString("userID") && it.getString("sectionID") == sectionID &&
                    it.getString("subjectID") == subjectID && it.getString("monthyear") == monthYear
            } ?: obj("attendanceID" to nextId("attendance", "attendanceID"), "classesID" to classesID, "sectionID" to sectionID,
                "subjectID" to subjectID, "monthyear" to monthYear, "studentID" to s.getString("userID"), "days" to JSONObject()).also { add("attendance", it) }
            val days = record.getJSONObject("days")
            attendances.put(s.getString("userID"), JSONObject().put("attendanceID", record.getString("attendanceID")).apply {
                days.keys().forEach { put("a$it", days.getString(it)) }
            })
            obj("studentID" to s.getString("userID"), "name" to s.getString("name"), "roll" to s.optString("roll"))
        }
        return ok(obj("day" to date.dayOfMonth.toString(), "monthyear" to monthYear, "students" to JSONArray(roster), "attendances" to attendances))
    }

    private fun saveAttendance(c: Call): JSONObject {
        if (c.role != TEACHER && c.role != ADMIN) return fail("تسجيل الحضور للمعلمين فقط")
        val day = c.field("day").toIntOrNull()?.takeIf { it in 1..31 } ?: return fail("اليوم غير صالح")
        val marks = runCatching { JSONObject(c.field("attendance")) }.getOrNull() ?: return fail("بيانات الحضور غير صالحة")
        val updates = marks.keys().asSequence().toList().map { key ->
            val record = list("attendance").firstOrNull {
                "attendance" + it.getString("attendanceID") == key && it.getString("classesID") == c.field("classesID") &&
                    it.getString("sectionID") == c.field("sectionID") && it.getString("subjectID") == c.field("subjectID") &&
                    it.getString("monthyear") == c.field("monthyear")
            } ?: return fail("سجل الحضور $key لا يتبع هذه الشعبة")
            val code = marks.getString(key)
            if (code !in listOf("P", "A", "L", "LE")) return fail("حالة الحضور $code غير معروفة")
            record to code
        }
        updates.forEach { (record, code) -> record.getJSONObject("days").put(day.toString(), code) }
        return ok(message = "تم حفظ الحضور")
    }

    // ── Class lists: subjects, syllabus, exam schedule ────────────────────────

    /** `name` answers for the student's own class, `name/index/{classesID}` for a class the user may see. */
    private fun classList(c: Call, p: List<String>, key: String, items: (String) -> List<JSONObject>): JSONObject {
        val classesID = if (p.getOrNull(1) == "index") p.getOrNull(2) else c.user.optString("classesID").ifEmpty { null }
        if (classesID == null || classesID !in classesOf(c)) return fail("ليس لديك صلاحية لعرض بيانات هذا الصف")
        return ok(obj(key to JSONArray(items(classesID))))
    }

    private fun subjectJson(s: JSONObject) = obj(
        "subjectID" to s.getString("subjectID"), "subject" to s.getString("subject"), "subject_code" to s.getString("subject_code"),
        "teacher_name" to obj("name" to nameOf(s.getString("teacherID")), "photo" to user(s.getString("teacherID"))?.opt("photo")),
    )

    private fun syllabus(classesID: String) = list("syllabus").filter { it.getString("classesID") == classesID }
        .map { JSONObject(it.toString()).put("subject", subject(it.getString("subjectID"))?.getString("subject")) }

    private fun examSchedule(classesID: String) = list("examschedules").filter { it.getString("classesID") == classesID }
        .map {
            JSONObject(it.toString()).put("exam", db.getJSONObject("exams").optString(it.getString("examID")))
                .put("subject", subject(it.getString("subjectID"))?.getString("subject"))
        }

    // ── Events, activities, leave ─────────────────────────────────────────────

    private fun respondToEvent(c: Call): JSONObject {
        val eventID = c.field("id")
        if (list("events").none { it.getString("eventID") == eventID }) return fail("الفعالية غير موجودة")
        if (c.field("status") !in listOf("0", "1")) return fail("الرد غير صالح")
        remove("eventresponses") { !(it.getString("eventID") == eventID && it.getString("userID") == c.id) }
        add("eventresponses", obj("eventID" to eventID, "userID" to c.id, "usertypeID" to c.role, "status" to c.field("status")))
        return ok(message = "تم تسجيل ردك")
    }

    private fun activities(): JSONObject {
        val media = JSONObject()
        list("activitiesmedia").forEach { m ->
            (media.optJSONArray(m.getString("activitiesID")) ?: JSONArray().also { media.put(m.getString("activitiesID"), it) }).put(m)
        }
        return ok(obj("activities" to JSONArray(list("activities")), "activitiescategories" to db.getJSONObject("activitiescategories"), "activitiesmedia" to media))
    }

    private fun leaveApplications(c: Call): JSONObject {
        val categories = JSONObject().apply { list("leavecategories").forEach { put(it.getString("leavecategoryID"), it.getString("leavecategory")) } }
        return ok(obj("leavecategorys" to categories, "leaveapplications" to JSONArray(list("leaveapplications").filter { it.getString("userID") == c.id }.reversed())))
    }

    private fun recipients(usertypeID: String) = list("users").filter { it.getString("usertypeID") == usertypeID }.mapNotNull {
        when (usertypeID) {
            ADMIN -> obj("systemadminID" to it.getString("userID"), "name" to it.getString("name"))
            TEACHER -> obj("teacherID" to it.getString("userID"), "name" to it.getString("name"))
            else -> null
        }
    }

    private fun applyForLeave(c: Call): JSONObject {
        val to = c.field("applicationto_usertypeID")
        val from = parseDate(c.field("from_date"))
        val until = parseDate(c.field("to_date"))
        val error = when {
            recipients(to).none { it.optString("teacherID", it.optString("systemadminID")) == c.field("applicationto_userID") } -> "اختر الجهة والشخص المرسل إليه الطلب"
            list("leavecategories").none { it.getString("leavecategoryID") == c.field("leavecategoryID") } -> "اختر نوع الإجازة"
            from == null || until == null -> "تاريخ الإجازة غير صالح"
            until.isBefore(from) -> "تاريخ نهاية الإجازة قبل بدايتها"
            c.field("reason").isEmpty() -> "سبب الإجازة مطلوب"
            list("leaveapplications").any {
                it.getString("userID") == c.id && it.getString("status") != "2" &&
                    !parseDate(it.getString("from_date"))!!.isAfter(until) && !from.isAfter(parseDate(it.getString("to_date")))
            } -> "لديك طلب إجازة آخر في هذه الفترة"
            else -> null
        }
        if (error != null) return fail(error)
        val id = nextId("leaveapplications", "leaveapplicationID")
        add("leaveapplications", obj(
            "leaveapplicationID" to id, "userID" to c.id, "usertypeID" to c.role, "applicationto_usertypeID" to to,
            "applicationto_userID" to c.field("applicationto_userID"), "leavecategoryID" to c.field("leavecategoryID"),
            "from_date" to c.field("from_date"), "to_date" to c.field("to_date"),
            "leave_days" to (ChronoUnit.DAYS.between(from, until) + 1).toString(), "reason" to c.field("reason"), "status" to "0",
            "attachment" to c.files["attachment"]?.let { (name, bytes) -> store("leave$id", name, bytes) },
        ))
        return ok(message = "تم تقديم الطلب")
    }
}

private fun obj(vararg pairs: Pair<String, Any?>) = JSONObject().apply { pairs.forEach { (k, v) -> put(k, v ?: JSONObject.NULL) } }
private fun ok(data: JSONObject = JSONObject(), message: String = "") = obj("status" to true, "message" to message, "data" to data)
private fun fail(message: String, data: JSONObject? = null) = obj("status" to false, "message" to message).apply { data?.let { put("data", it) } }
private fun JSONArray.objects() = (0 until length()).map { getJSONObject(it) }
private fun decode(text: String): String = URLDecoder.decode(text, Charsets.UTF_8.name())
private fun number(value: Double) = if (value % 1.0 == 0.0) value.toLong().toString() else "%.1f".format(Locale.US, value)
private fun parseDate(text: String): LocalDate? = runCatching { LocalDate.parse(text, dayMonthYear) }.getOrNull()
private fun mimeOf(name: String) = when (name.substringAfterLast('.').lowercase(Locale.US)) {
    "png" -> "image/png"; "jpg", "jpeg" -> "image/jpeg"; "pdf" -> "application/pdf"; else -> "application/octet-stream"
}

fun main(args: Array<String>) {
    val server = SchoolServer()
    println(server.start(args.firstOrNull()?.toInt() ?: 8080))
    Thread.currentThread().join()
}

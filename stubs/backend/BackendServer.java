/*
 * Handles every request under the object's lock: handle parses the query, body and session cookie,
 * then route picks a handler from the method and path, after the session and PIC checks for
 * endpoints outside PUBLIC. Each handler reads and changes the shared JSON tree that reset built
 * from the seed, where reset turns the seed's day and month offsets into dates relative to today.
 * A failed check throws Invalid, and handle turns it into the request's failStatus, with the error
 * key listed under failField. The busy count and lastAnswer time let isQuiet report when no
 * request is in progress.
 */
package backend;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the company's customer backend, which can't be had: a small HTTP server on 127.0.0.1 that answers
 * the app's mobile check-in and every endpoint its remote clients call under /api/, for running and testing the
 * app on this machine. Its state lives in memory, seeded from backend-data.json, and every answer follows from
 * that state and the requests before it: a contact added shows in the next list, a payment made lowers the
 * balance and shows in the history. Sessions are JSESSIONID cookies issued on login; alarm endpoints answer 407
 * until the session has passed the verbal password (PIC) challenge.
 */
public class BackendServer {

	private static final String SEED = "backend/backend-data.json";
	private static final int MAX_FAILURES = 5;
	private static final DateTimeFormatter US_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US);
	private static final DateTimeFormatter LONG_DATE = DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US);
	private static final DateTimeFormatter DAY_DATE = DateTimeFormatter.ofPattern("EEEE, MMMM dd, yyyy", Locale.US);
	private static final DateTimeFormatter DAY_TIME = DateTimeFormatter.ofPattern("EEEE, MMMM dd, yyyy, hh:mm a", Locale.US);
	private static final Pattern JSESSIONID = Pattern.compile("JSESSIONID=([^;,\\s]+)");
	private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	private static final Pattern PIC_PATHS = Pattern.compile("(contacts|verbal-passwords|location-phones|alarm)(/.*)?");
	private static final Set<String> PUBLIC = Set.of("POST login", "POST password/question", "POST password/email",
			"POST password/reset", "POST registration/affiliations", "POST registration/proceed",
			"POST registration/validate", "POST registration/register");
	private static final Set<String> BODILESS = Set.of("POST logout", "POST orders/yardsigns");
	private static final Set<String> CONTACT_FIELDS = Set.of("firstName", "lastName", "password", "ecv", "owner",
			"resident", "restrictedSystemFlag", "manage", "irregularOpen");
	/** The answer to a request without a valid session; it carries the fields that screens read before errors. */
	private static final String FORBIDDEN = "{\"errors\":[\"Session.invalid\"],\"contacts\":[],\"history\":[],"
			+ "\"validPic\":false,\"changesMadeRecently\":false,\"notifications\":[],\"paperlessOption\":"
			+ "{\"enrolled\":false},\"yardSigns\":{\"limit\":0,\"ordered\":0,\"remaining\":0}}";
	private static final Reply EMPTY = new Reply(200, null, new byte[0]);

	private final HttpServer server;
	private final int port;
	private final Map<String, Session> sessions = new HashMap<>();
	private final Map<Long, JsonObject> sites = new LinkedHashMap<>();
	private final AtomicInteger busy = new AtomicInteger();
	private volatile long lastAnswer;
	private JsonObject data;
	private long nextId;
	private boolean maintenanceMode;
	private boolean upgradeAvailable;
	private boolean upgradeRequired;

	private BackendServer(int port) throws IOException {
		this.port = port;
		reset();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", exchange -> {
			busy.incrementAndGet();
			try {
				handle(exchange);
			} finally {
				lastAnswer = System.currentTimeMillis();
				busy.decrementAndGet();
			}
		});
		server.start();
	}

	/** Starts the server on 127.0.0.1 at the given port (8089 is the one the app's check-in URLs name). */
	public static BackendServer start(int port) {
		try {
			return new BackendServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Starts the server on the port of system property backend.port, 8089 by default. */
	public static void main(String[] args) {
		BackendServer backend = start(Integer.getInteger("backend.port", 8089));
		System.out.println("Backend stand-in listening at " + backend.baseUrl());
	}

	/**
	 * Tells whether no request has been in hand for the given time, so that a host driving the app
	 * can let every answer come in before the next step.
	 */
	public boolean isQuiet(long millis) {
		return busy.get() == 0 && System.currentTimeMillis() - lastAnswer >= millis;
	}

	/** Returns the port the server listens on. */
	public int getPort() {
		return port;
	}

	/** Stops the server. */
	public void stop() {
		server.stop(0);
	}

	/** Reloads the state from the seed data, drops every session and clears the check-in flags. */
	public synchronized void reset() {
		try {
			data = loadSeed();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		sessions.clear();
		sites.clear();
		maintenanceMode = upgradeAvailable = upgradeRequired = false;
		nextId = n(data, "nextId");
		LocalDate today = LocalDate.now();
		for (JsonElement e : list(data, "sites")) {
			JsonObject site = e.getAsJsonObject();
			sites.put(n(o(site, "address"), "webAddressId"), site);
			JsonObject bill = child(site, "bill");
			bill.addProperty("dueDate", today.plusDays(n(bill, "dueInDays")).toString());
			for (JsonElement st : list(site, "statements")) {
				JsonObject statement = st.getAsJsonObject();
				statement.addProperty("date", US_DATE.format(today.withDayOfMonth(1).minusMonths(n(statement, "monthsAgo"))));
			}
			BigDecimal total = money(bill, "balance");
			for (JsonElement p : list(site, "payments")) {
				JsonObject item = p.getAsJsonObject();
				LocalDate day = today.minusDays(n(item, "daysAgo"));
				item.addProperty("date", day.toString());
				item.addProperty("dateInMillis", millis(day.atStartOfDay()));
				item.add("total_after_payment", new JsonPrimitive(total));
				total = total.subtract(money(item, "amount"));
			}
			for (JsonElement h : list(site, "history")) {
				JsonObject event = h.getAsJsonObject();
				stamp(event, today.minusDays(n(event, "daysAgo")).atTime(LocalTime.parse(s(event, "at"))));
			}
		}
	}

	/** Returns the live state of the site with that web address id, for a test to arrange. */
	public synchronized JsonObject site(long webAddressId) {
		return sites.get(webAddressId);
	}

	/** Sets whether the check-in reports maintenance mode. */
	public synchronized void setMaintenanceMode(boolean maintenanceMode) {
		this.maintenanceMode = maintenanceMode;
	}

	/** Sets whether the check-in reports an available upgrade. */
	public synchronized void setUpgradeAvailable(boolean upgradeAvailable) {
		this.upgradeAvailable = upgradeAvailable;
	}

	/** Sets whether the check-in reports a required upgrade. */
	public synchronized void setUpgradeRequired(boolean upgradeRequired) {
		this.upgradeRequired = upgradeRequired;
	}

	/** Sets the payment flow that the payment configuration names: 1 the app's card form, 2 the hosted form. */
	public synchronized void setPaymentFlow(int paymentFlow) {
		data.addProperty("paymentFlow", paymentFlow);
	}

	private static JsonObject loadSeed() throws IOException {
		InputStream in = BackendServer.class.getClassLoader().getResourceAsStream(SEED);
		if (in == null) {
			in = Files.newInputStream(Paths.get("stubs", SEED));
		}
		try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return new JsonParser().parse(reader).getAsJsonObject();
		}
	}

	private String baseUrl() {
		return "http://127.0.0.1:" + port + "/api/";
	}

	// ---- HTTP plumbing ----

	private void handle(HttpExchange exchange) throws IOException {
		Req r = new Req();
		r.method = exchange.getRequestMethod();
		r.path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			r.query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		try (InputStream in = exchange.getRequestBody()) {
			r.raw = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
		}
		List<String> cookies = exchange.getRequestHeaders().get("Cookie");
		Matcher m = JSESSIONID.matcher(cookies == null ? "" : String.join(";", cookies));
		r.sessionId = m.find() ? m.group(1) : "";
		Reply reply;
		synchronized (this) {
			try {
				JsonElement body = r.raw.isEmpty() ? null : new JsonParser().parse(r.raw);
				r.body = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
				reply = route(r);
			} catch (Invalid e) {
				reply = new Reply(r.failStatus, obj(r.failField, arr(e.getMessage())));
			} catch (RuntimeException e) {
				e.printStackTrace();
				reply = new Reply(400, obj("errors", arr("Request.invalid")));
			}
		}
		if (reply.type != null) {
			exchange.getResponseHeaders().set("Content-Type", reply.type);
		}
		if (reply.cookie != null) {
			exchange.getResponseHeaders().add("Set-Cookie", reply.cookie);
		}
		exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply.body);
		}
	}

	private Reply route(Req r) {
		String p = r.path;
		if (p.startsWith("/mobile/checkin/") && r.method.equals("GET")) {
			return json(obj("baseUrl", baseUrl(), "maintenanceMode", maintenanceMode, "status",
					obj("upgradeAvailable", upgradeAvailable, "upgradeRequired", upgradeRequired)));
		}
		if (!p.startsWith("/api/")) {
			return new Reply(404, obj("errors", arr("NotFound")));
		}
		p = p.substring(5);
		if (p.startsWith("paymentech/")) {
			return paymentech(p.substring(11));
		}
		if (p.startsWith("billing/document/")) {
			return statementDocument(p.substring(17));
		}
		String arg = "";
		for (String prefix : new String[] { "coi/session/", "orders/yardsigns/" }) {
			if (p.startsWith(prefix)) {
				arg = p.substring(prefix.length());
				p = prefix.substring(0, prefix.length() - 1);
			}
		}
		String key = r.method + " " + p;
		if (!PUBLIC.contains(key)) {
			r.session = sessions.get(r.sessionId);
			if (r.session == null) {
				return new Reply(403, "application/json", FORBIDDEN.getBytes(StandardCharsets.UTF_8));
			}
			r.user = r.session.user;
			r.site = sites.get(n(r.user, "current"));
			if (PIC_PATHS.matcher(p).matches() && !r.session.pic) {
				return new Reply(407, obj("errors", arr("PicChallenge.required")));
			}
		}
		if (r.method.equals("POST") && (r.raw.isEmpty() || r.raw.equals("null")) && !BODILESS.contains(key)) {
			return new Reply(400, obj("errors", arr("Request.empty")));
		}
		JsonObject b = r.body;
		return switch (key) {
		case "POST login" -> login(b);
		case "POST logout" -> {
			sessions.remove(r.sessionId);
			yield EMPTY;
		}
		case "POST pic" -> pic(r);
		case "POST password/question" -> securityQuestion(b);
		case "POST password/email" -> resetEmail(b);
		case "POST password/reset" -> resetPassword(b);
		case "GET addresses" -> addresses(r);
		case "POST addresses/current" -> changeAddress(r);
		case "GET contacts" -> json(obj("restrictOverrides", b(r.site, "restrictOverrides"), "contacts", list(r.site, "contacts")));
		case "POST contacts/add" -> addContact(r);
		case "POST contacts/update" -> updateContact(r);
		case "POST contacts/delete" -> deleteContact(r);
		case "GET verbal-passwords" -> json(list(r.site, "verbalPasswords"));
		case "POST verbal-passwords/add" -> addVerbalPassword(r);
		case "POST verbal-passwords/update" -> updateVerbalPassword(r);
		case "POST verbal-passwords/delete" -> deleteVerbalPassword(r);
		case "GET location-phones" -> json(obj("primaryContactNumber", s(o(r.site, "address"), "primaryPhoneNumber"),
				"secondaryContactNumber", s(r.site, "secondaryPhone")));
		case "POST location-phones/update" -> updateLocationPhones(r);
		case "POST alarm/history" -> alarmHistory(r);
		case "GET alarm/systems" -> json(list(r.site, "systems"));
		case "POST alarm/systems/test/on" -> systemTest(r, true);
		case "POST alarm/systems/test/off" -> systemTest(r, false);
		case "GET billing/details" -> billDetails(r);
		case "GET billing/statements" -> statements(r);
		case "GET billing/statement" -> statement(r);
		case "GET billing/history" -> json(list(r.site, "payments"));
		case "GET payments/config" -> json(obj("paymentFlow", n(data, "paymentFlow"), "hpfHostUrl", baseUrl() + "paymentech/hpf",
				"sessionID", r.sessionId, "hostedSecuredID", "stand-in", "cssBaseUrl", baseUrl(),
				"hpfCallbackUrl", baseUrl() + "paymentech/callback"));
		case "GET payments/saved" -> json(list(r.site, "savedAccounts"));
		case "POST payments/one-time" -> oneTimePayment(r);
		case "GET easypay/status" -> json(obj("isEnrolled", enrolled(r.site)));
		case "GET easypay/details" -> easyPayDetails(r);
		case "POST easypay/validate" -> validateEnrollment(r);
		case "POST easypay/enroll" -> enroll(r);
		case "POST easypay/switch/cc" -> switchMethod(r, true);
		case "POST easypay/switch/ach" -> switchMethod(r, false);
		case "POST easypay/validate/ach" -> json(bankName(payMethod(r, null, o(b, "achDetails"))));
		case "POST easypay/validate/cc" -> {
			payMethod(r, o(b, "ccDetails"), null);
			yield EMPTY;
		}
		case "POST easypay/validate/cc-expiry" -> ccExpiry(r, false);
		case "POST easypay/update/cc-expiry" -> ccExpiry(r, true);
		case "GET profile" -> profile(r);
		case "POST profile/password" -> changePassword(r);
		case "POST profile/email" -> changeEmail(r);
		case "POST profile/name" -> changeName(r);
		case "POST profile/security" -> changeSecurityQuestion(r);
		case "GET preferences" -> json(child(r.site, "preferences"));
		case "POST preferences" -> updatePreferences(r);
		case "GET preferences/monitoring" -> json(child(r.site, "monitoring"));
		case "POST preferences/monitoring" -> updateMonitoring(r);
		case "POST registration/affiliations" -> affiliations(b);
		case "POST registration/proceed" -> {
			registrable(b);
			yield json(b);
		}
		case "POST registration/validate" -> {
			chosenSites(b);
			yield EMPTY;
		}
		case "POST registration/register" -> register(b);
		case "GET coi/certificates" -> json(list(r.site, "certificates"));
		case "GET coi/session" -> coiSession(r, arg);
		case "GET coi/pdf" -> certificatePdf(r);
		case "GET orders/info" -> json(obj("yardSigns", child(r.site, "yardSigns"), "decals", child(r.site, "decals")));
		case "POST orders/yardsigns" -> orderYardSigns(r, arg);
		default -> new Reply(404, obj("errors", arr("NotFound")));
		};
	}

	// ---- login, PIC, password reset ----

	private Reply login(JsonObject b) {
		JsonObject u = user(s(b, "userId"));
		if (u != null && n(u, "failures") < MAX_FAILURES && s(u, "password").equals(s(b, "password"))) {
			u.addProperty("failures", 0);
			String id = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
			sessions.put(id, new Session(u));
			Reply reply = json(obj("userId", s(u, "email"), "email", s(u, "email"), "timeZone", s(b, "timeZone"),
					"addressListSize", list(u, "sites").size(), "isAdtUser", true, "adtUser", true, "lockedOut", false));
			reply.cookie = "JSESSIONID=" + id + "; Path=/";
			return reply;
		}
		if (u != null) {
			u.addProperty("failures", n(u, "failures") + 1);
		}
		boolean locked = u != null && n(u, "failures") >= MAX_FAILURES;
		return json(obj("message", locked ? "Login.accountLocked" : "Login.invalidCredentials", "lockedOut", locked));
	}

	/** Answers the session's PIC state, after checking the given PIC against the site's admin passwords. */
	private Reply pic(Req r) {
		boolean challenge = !b(r.body, "sessionCheck");
		if (challenge) {
			String pin = s(r.body, "password").trim();
			r.session.pic = false;
			for (JsonElement e : list(r.site, "verbalPasswords")) {
				JsonObject v = e.getAsJsonObject();
				r.session.pic |= b(v, "manage") && !pin.isEmpty() && s(v, "password").equalsIgnoreCase(pin);
			}
		}
		JsonObject account = copy(child(r.site, "account"));
		JsonObject address = o(r.site, "address");
		account.addProperty("isPulse", b(account, "isPulse"));
		account.addProperty("name", s(r.user, "firstName") + " " + s(r.user, "lastName"));
		account.addProperty("email", s(r.user, "email"));
		account.addProperty("userName", s(r.user, "email"));
		account.addProperty("phone", s(address, "primaryPhoneNumber"));
		account.addProperty("accountStatus", "Active");
		account.add("address", obj("name", s(address, "addressLine1")));
		return json(obj("validPic", r.session.pic, "message", challenge && !r.session.pic ? "Registration.errorInvalidPic" : "",
				"account", account));
	}

	private Reply securityQuestion(JsonObject b) {
		JsonObject u = user(s(b, "loginId"));
		check(u != null, "PasswordReset.usernameNotFound");
		String question = s(o(data, "questions"), s(u, "question1"));
		return json(obj("loginId", s(u, "email"), "securityQuestion", question.isEmpty() ? s(u, "question1") : question,
				"needSecurityQuestion", true, "emailSent", false, "broadViewUser", false, "otherEmails", new JsonArray()));
	}

	private Reply resetEmail(JsonObject b) {
		JsonObject u = user(s(b, "loginId"));
		check(u != null, "PasswordReset.usernameNotFound");
		return json(obj("loginId", s(u, "email"), "selectedEmail", s(u, "email"), "emailSent", true));
	}

	private Reply resetPassword(JsonObject b) {
		JsonObject u = user(s(b, "loginId"));
		check(u != null, "PasswordReset.usernameNotFound");
		check(s(u, "answer1").equalsIgnoreCase(s(b, "securityAnswer").trim()), "PasswordReset.incorrectAnswer");
		checkPassword(s(b, "password1"), s(b, "password2"));
		u.addProperty("password", s(b, "password1"));
		u.addProperty("failures", 0);
		return EMPTY;
	}

	// ---- addresses ----

	private Reply addresses(Req r) {
		JsonArray out = new JsonArray();
		for (JsonElement id : list(r.user, "sites")) {
			JsonObject address = copy(o(sites.get(id.getAsLong()), "address"));
			address.addProperty("current", id.getAsLong() == n(r.user, "current"));
			out.add(address);
		}
		return json(out);
	}

	private Reply changeAddress(Req r) {
		String id = digits(r.raw);
		check(!id.isEmpty() && owns(r.user, Long.parseLong(id)), "Address.notFound");
		r.user.addProperty("current", Long.parseLong(id));
		r.session.pic = false;
		r.session.certificate = null;
		return EMPTY;
	}

	// ---- emergency contacts, verbal passwords, location phones ----

	private Reply addContact(Req r) {
		r.failField = "messages";
		JsonArray contacts = list(r.site, "contacts");
		JsonArray phones = phones(r.body);
		check(!s(r.body, "firstName").isBlank() && !s(r.body, "lastName").isBlank(), "Contacts.errorNameRequired");
		check(phones.size() > 0, "Contacts.errorPhoneRequired");
		contacts.add(obj("contactNo", nextNumber(contacts, "contactNo"), "ctaclinkNo", nextNumber(contacts, "ctaclinkNo"),
				"firstName", s(r.body, "firstName").trim(), "lastName", s(r.body, "lastName").trim(), "password", "",
				"phoneNumbers", phones, "ecv", b(r.body, "ecv"), "owner", false, "resident", false, "manage", false,
				"irregularOpen", false));
		return EMPTY;
	}

	private Reply updateContact(Req r) {
		r.failField = "messages";
		JsonObject contact = contact(r);
		JsonArray phones = phones(r.body);
		for (Map.Entry<String, JsonElement> field : r.body.entrySet()) {
			if (CONTACT_FIELDS.contains(field.getKey()) && !field.getValue().isJsonNull()) {
				contact.add(field.getKey(), field.getValue());
			}
		}
		check(!s(contact, "firstName").isBlank() && !s(contact, "lastName").isBlank(), "Contacts.errorNameRequired");
		if (phones.size() > 0) {
			contact.add("phoneNumbers", phones);
		}
		return EMPTY;
	}

	private Reply deleteContact(Req r) {
		r.failField = "messages";
		r.site.add("contacts", without(list(r.site, "contacts"), contact(r)));
		return EMPTY;
	}

	private JsonObject contact(Req r) {
		for (JsonElement e : list(r.site, "contacts")) {
			JsonObject c = e.getAsJsonObject();
			if (n(c, "contactNo") == n(r.body, "contactNo") && n(c, "ctaclinkNo") == n(r.body, "ctaclinkNo")) {
				return c;
			}
		}
		throw new Invalid("Contacts.errorNotFound");
	}

	/** The phone numbers that a contact form gives, checked and numbered in order. */
	private static JsonArray phones(JsonObject form) {
		JsonArray out = new JsonArray();
		for (JsonElement e : list(form, "phoneNumbers")) {
			JsonObject phone = e.getAsJsonObject();
			String number = digits(s(phone, "number"));
			if (!number.isEmpty()) {
				check(number.length() == 10, "Contacts.errorInvalidPhone");
				out.add(obj("number", number, "type", s(phone, "type").isEmpty() ? "H" : s(phone, "type"),
						"extension", s(phone, "extension"), "seqNo", 10 * (out.size() + 1)));
			}
		}
		return out;
	}

	private Reply addVerbalPassword(Req r) {
		JsonArray passwords = list(r.site, "verbalPasswords");
		String password = checkVerbalPassword(passwords, null, s(r.body, "password"));
		passwords.add(obj("passwordId", nextNumber(passwords, "passwordId"), "password", password, "manage", false,
				"irregularOpen", !r.body.has("irregularOpen") || b(r.body, "irregularOpen"), "picLevel", 0, "hasSystemUser", false));
		return EMPTY;
	}

	private Reply updateVerbalPassword(Req r) {
		JsonObject v = verbalPassword(r);
		String existing = s(r.body, "existingPassword");
		check(existing.isEmpty() || existing.equalsIgnoreCase(s(v, "password")), "CommonPassword.errorExistingPassword");
		v.addProperty("password", checkVerbalPassword(list(r.site, "verbalPasswords"), v, s(r.body, "password")));
		if (r.body.has("irregularOpen")) {
			v.addProperty("irregularOpen", b(r.body, "irregularOpen"));
		}
		return EMPTY;
	}

	private Reply deleteVerbalPassword(Req r) {
		JsonObject v = verbalPassword(r);
		int admins = 0;
		for (JsonElement e : list(r.site, "verbalPasswords")) {
			admins += b(e.getAsJsonObject(), "manage") ? 1 : 0;
		}
		check(!b(v, "manage") || admins > 1, "CommonPassword.cannotRemoveLastAuthorizedPic");
		r.site.add("verbalPasswords", without(list(r.site, "verbalPasswords"), v));
		return EMPTY;
	}

	private JsonObject verbalPassword(Req r) {
		JsonObject v = find(list(r.site, "verbalPasswords"), "passwordId", s(r.body, "passwordId"));
		check(v != null, "CommonPassword.errorNotFound");
		return v;
	}

	/** Checks a new verbal password: 3 to 10 letters or digits, unlike the site's others. */
	private static String checkVerbalPassword(JsonArray passwords, JsonObject self, String password) {
		password = password.trim();
		check(password.matches("[A-Za-z0-9]{3,10}"), "CommonPassword.errorInvalidPassword");
		for (JsonElement e : passwords) {
			check(e == self || !s(e.getAsJsonObject(), "password").equalsIgnoreCase(password), "CommonPassword.errorDuplicatePassword");
		}
		return password;
	}

	private Reply updateLocationPhones(Req r) {
		String primary = digits(s(r.body, "primaryContactNumber"));
		String secondary = digits(s(r.body, "secondaryContactNumber"));
		check(primary.length() == 10, "ManageAccount.errorPhone1Required");
		check(secondary.isEmpty() || secondary.length() == 10, "ManageAccount.errorPhone2Invalid");
		o(r.site, "address").addProperty("primaryPhoneNumber", primary);
		r.site.addProperty("secondaryPhone", secondary);
		return EMPTY;
	}

	// ---- alarm history and system test ----

	private Reply alarmHistory(Req r) {
		JsonArray events = list(r.site, "history");
		long size = Math.max(1, toLong(digits(r.query.getOrDefault("size", "50"))));
		long from = Math.max(0, toLong(digits(r.query.getOrDefault("page", "0")))) * size;
		JsonArray page = new JsonArray();
		for (long i = from; i < events.size() && i < from + size; i++) {
			page.add(events.get((int) i));
		}
		return json(obj("history", page));
	}

	private Reply systemTest(Req r, boolean on) {
		JsonObject system = find(list(r.site, "systems"), "systemNo", s(r.body, "systemNo"));
		check(system != null, "SystemTestMgmt.systemNotFound");
		boolean onTest = !"null".equals(s(system, "seqNo"));
		check(on != onTest, on ? "SystemTestMgmt.alreadyOnTest" : "SystemTestMgmt.notOnTest");
		system.addProperty("seqNo", on ? String.valueOf(nextId++) : "null");
		String text = on ? "System placed on test" : "System test ended";
		JsonObject event = obj("csNumber", s(system, "csNo"), "eventType", "Test", "description", text, "zone", "",
				"zoneComment", "", "userName", s(r.user, "firstName") + " " + s(r.user, "lastName"));
		stamp(event, LocalDateTime.now());
		prepend(r.site, "history", event);
		return json(obj("successMessage", on ? text : "Test Clear Successful"));
	}

	// ---- billing ----

	private Reply billDetails(Req r) {
		JsonObject bill = child(r.site, "bill");
		BigDecimal pending = pending(r.site);
		BigDecimal balance = money(bill, "balance").add(pending);
		LocalDate due = LocalDate.parse(s(bill, "dueDate"));
		long late = balance.signum() > 0 ? Math.max(0, ChronoUnit.DAYS.between(due, LocalDate.now())) : 0;
		JsonObject lastPayment = null;
		for (JsonElement e : list(r.site, "payments")) {
			if (lastPayment == null && money(e.getAsJsonObject(), "amount").signum() < 0
					&& !LocalDate.parse(s(e.getAsJsonObject(), "date")).isAfter(LocalDate.now())) {
				lastPayment = e.getAsJsonObject();
			}
		}
		return json(obj("amountDue", usd(balance), "balanceDueDate", LONG_DATE.format(due),
				"pastDue", usd(late > 0 ? balance : BigDecimal.ZERO), "newCharges", usd(newCharges(r.site)),
				"pendingPayment", usd(pending), "hasPendingPayment", pending.signum() > 0, "overDue", late > 0, "daysPastDue", late,
				"lastPaymentDate", lastPayment == null ? null : LONG_DATE.format(LocalDate.parse(s(lastPayment, "date"))),
				"paymentReceived", usd(lastPayment == null ? BigDecimal.ZERO : money(lastPayment, "amount").negate()),
				"billingSystem", s(o(r.site, "account"), "billingSystem"), "customerCookieUrl", "",
				"paymentTypeSavable", true, "enrolledInEasypay", enrolled(r.site), "canViewEasyPay", true));
	}

	/** The amount of the site's latest statement. */
	private static BigDecimal newCharges(JsonObject site) {
		JsonArray statements = list(site, "statements");
		return statements.size() > 0 ? money(statements.get(0).getAsJsonObject(), "amount") : BigDecimal.ZERO;
	}

	/** Sums the site's payments dated after today: each is pending until its date, and the balance holds it until then. */
	private static BigDecimal pending(JsonObject site) {
		BigDecimal sum = BigDecimal.ZERO;
		for (JsonElement e : list(site, "payments")) {
			JsonObject payment = e.getAsJsonObject();
			if (money(payment, "amount").signum() < 0 && LocalDate.parse(s(payment, "date")).isAfter(LocalDate.now())) {
				sum = sum.subtract(money(payment, "amount"));
			}
		}
		return sum;
	}

	private Reply statements(Req r) {
		JsonArray out = new JsonArray();
		for (JsonElement e : list(r.site, "statements")) {
			out.add(statementRef(r.site, e.getAsJsonObject()));
		}
		return json(out);
	}

	private Reply statement(Req r) {
		JsonObject statement = find(list(r.site, "statements"), "id", r.query.getOrDefault("id", ""));
		String date = r.query.getOrDefault("date", "");
		check(statement != null && (date.isEmpty() || date.equals(s(statement, "date"))), "Billing.statementNotFound");
		return json(statementRef(r.site, statement));
	}

	private JsonObject statementRef(JsonObject site, JsonObject statement) {
		return obj("id", n(statement, "id"), "date", s(statement, "date"),
				"url", baseUrl() + "billing/document/" + n(o(site, "address"), "webAddressId") + "/" + n(statement, "id"));
	}

	/** The statement page that the app opens in a web view: site id and statement id in the path. */
	private Reply statementDocument(String path) {
		String[] ids = path.split("/");
		JsonObject site = ids.length == 2 ? sites.get(toLong(ids[0])) : null;
		JsonObject statement = site == null ? null : find(list(site, "statements"), "id", ids[1]);
		if (statement == null) {
			return new Reply(404, obj("errors", arr("Billing.statementNotFound")));
		}
		JsonObject a = o(site, "address");
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Statement " + s(statement, "date")
				+ "</title></head><body><h1>Statement of " + s(statement, "date") + "</h1><p>Account "
				+ s(o(site, "account"), "accountId") + "<br>" + s(a, "addressLine1") + ", " + s(a, "city") + ", "
				+ s(a, "state") + " " + s(a, "zip") + "</p><p>Monitoring services: " + usd(money(statement, "amount"))
				+ "</p><p>Amount due: " + usd(money(statement, "amount")) + "</p></body></html>";
		return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	// ---- payments and EasyPay ----

	private Reply oneTimePayment(Req r) {
		JsonObject details = o(r.body, "paymentDetails");
		checkFlow(r, details);
		BigDecimal amount = toMoney(s(details, "paymentAmount"));
		check(amount != null && amount.signum() > 0, "Payment.errorInvalidAmount");
		LocalDate postDate = toDate(s(details, "postDate"));
		check(postDate != null && !postDate.isBefore(LocalDate.now()), "Payment.errorInvalidPaymentDate");
		JsonArray saved = list(r.site, "savedAccounts");
		String savedId = s(details, "selectedSavedAccountId");
		JsonObject account = savedId.isEmpty() ? null : find(saved, "id", savedId);
		boolean card;
		if (account != null) {
			card = !"Bank".equals(s(account, "accountType"));
		} else {
			JsonObject method = payMethod(r, o(r.body, "ccDetails"), o(r.body, "achDetails"));
			card = "cc".equals(s(method, "enrollmentType"));
			JsonObject form = card ? o(r.body, "ccDetails") : o(r.body, "achDetails");
			if (b(form, "savePayment")) {
				String last4 = last4(card ? s(method, "ccNumber") : s(form, "accountNumber"));
				String name = s(r.user, "firstName").toUpperCase(Locale.US) + " " + s(r.user, "lastName").toUpperCase(Locale.US);
				saved.add(card
						? obj("id", String.valueOf(nextId++), "name", name, "accountNumber", s(method, "ccType") + " card ending in " + last4,
								"accountType", s(method, "ccType"), "zip", s(method, "ccBillingZip"), "expiryDate", s(method, "ccExpDate"),
								"nickname", s(method, "ccType") + "*****" + last4)
						: obj("id", String.valueOf(nextId++), "name", name, "accountNumber", "Account ending in " + last4,
								"accountType", "Bank", "routingNumber", s(method, "achRoutingNumber"), "zip", "",
								"nickname", "ACH Check*****" + last4));
			}
		}
		JsonObject bill = child(r.site, "bill");
		BigDecimal balance = money(bill, "balance").subtract(amount);
		bill.add("balance", new JsonPrimitive(balance));
		String type = card ? "Credit Card" : "ACH Check";
		prepend(r.site, "payments", obj("date", postDate.toString(), "dateInMillis", millis(postDate.atStartOfDay()),
				"inovoiceNo", 0, "amount", amount.negate(), "comment", type + " Payment", "total_after_payment", balance,
				"payment_type", type, "tranTypeId", "CASH", "viewInfo", false));
		return json(obj("confirmationNumber", nextId++, "transactionDate", DAY_TIME.format(LocalDateTime.now()),
				"postDate", DAY_DATE.format(postDate)));
	}

	private Reply easyPayDetails(Req r) {
		JsonObject details = copy(child(r.site, "easyPay"));
		details.addProperty("changesMadeRecently", LocalDate.now().toString().equals(s(details, "changedOn")));
		details.remove("changedOn");
		return json(details);
	}

	private Reply validateEnrollment(Req r) {
		check(!enrolled(r.site), "EasyPay.errorAlreadyEnrolled");
		return json(bankName(payMethod(r, o(r.body, "creditCardForm"), o(r.body, "bankAccountForm"))));
	}

	private Reply enroll(Req r) {
		r.failStatus = 400;
		checkFlow(r, r.body);
		check(!enrolled(r.site), "EasyPay.errorAlreadyEnrolled");
		JsonObject method = payMethod(r, o(r.body, "creditCardForm"), o(r.body, "bankAccountForm"));
		r.site.add("easyPay", method);
		BigDecimal pending = pending(r.site);
		BigDecimal balance = money(child(r.site, "bill"), "balance").add(pending);
		boolean paidToday = false;
		for (JsonElement e : list(r.site, "payments")) {
			paidToday |= money(e.getAsJsonObject(), "amount").signum() < 0 && LocalDate.now().toString().equals(s(e.getAsJsonObject(), "date"));
		}
		return json(obj("confirmationNumber", nextId++, "balanceDue", balance.signum() > 0, "paymentMadeToday", paidToday,
				"ccPayment", "cc".equals(s(method, "enrollmentType")),
				"notificationMessage", balance.signum() > 0 ? "Please note that you have a current balance of " + usd(balance) + "." : "",
				"pendingPaymentAmt", pending, "balanceDueAmt", balance, "newChargesAmt", newCharges(r.site)));
	}

	private Reply switchMethod(Req r, boolean card) {
		r.failStatus = card ? 500 : 400;
		checkFlow(r, o(r.body, "paymentDetails"));
		check(enrolled(r.site), "EasyPay.errorNotEnrolled");
		JsonObject method = card ? payMethod(r, o(r.body, "ccDetails"), null) : payMethod(r, null, o(r.body, "achDetails"));
		method.addProperty("changedOn", LocalDate.now().toString());
		r.site.add("easyPay", method);
		return EMPTY;
	}

	/** Checks a new expiry date of the EasyPay card and, when asked, stores it. */
	private Reply ccExpiry(Req r, boolean update) {
		r.failStatus = update ? 200 : 500;
		JsonObject cc = r.body.has("ccDetails") ? o(r.body, "ccDetails") : r.body;
		JsonObject easyPay = child(r.site, "easyPay");
		check("cc".equals(s(easyPay, "enrollmentType")), "EasyPay.errorNotEnrolled");
		String month = s(cc, "expirationMonth"), year = s(cc, "expirationYear");
		check(validExpiry(month, year), "EasyPay.errorInvalidExpiryDate");
		if (update) {
			easyPay.addProperty("ccExpDate", expiry(month, year));
			easyPay.addProperty("changedOn", LocalDate.now().toString());
		}
		return EMPTY;
	}

	/**
	 * The EasyPay fields of the card or bank account in a form (enrolment, modify or payment form key names);
	 * throws Invalid with an error key when the details don't hold.
	 */
	private JsonObject payMethod(Req r, JsonObject cc, JsonObject ach) {
		if (cc != null) {
			String number = digits(s(cc, "cardNumber", "number"));
			boolean token = !s(cc, "profileId").isEmpty();
			String type = token ? s(cc, "ccType", "type", "savedCardType") : cardType(number);
			check(token ? number.length() >= 4 : number.length() >= 13 && number.length() <= 19 && !type.isEmpty(),
					"EasyPay.errorInvalidCardNumber");
			String month = s(cc, "selectedMonth", "expirationMonth"), year = s(cc, "selectedYear", "expirationYear");
			check(validExpiry(month, year), "EasyPay.errorInvalidExpiryDate");
			String zip = s(cc, "cardBillingZip", "billingZipCode");
			check(zip.isEmpty() || zip.matches("\\d{5}"), "EasyPay.errorInvalidZip");
			return obj("enrollmentType", "cc", "ccType", type, "ccNumber", "************" + last4(number),
					"ccExpDate", expiry(month, year), "ccBillingZip", zip, "nameOnCard", s(cc, "nameOnCard"),
					"streetAddress", s(cc, "streetAddress"), "profileId", s(cc, "profileId"));
		}
		check(ach != null, "EasyPay.errorPaymentMethodRequired");
		String routing = s(ach, "bankRoutingNumber", "routingNumber");
		String account = s(ach, "bankAccountNumber", "accountNumber");
		String again = s(ach, "validateBankAccountNumber", "accountNumber2", "validateAccountNumber");
		check(routing.matches("\\d{9}"), "EasyPay.errorInvalidRoutingNumber");
		check(account.matches("\\d{4,17}"), "EasyPay.errorInvalidAccountNumber");
		check(again.isEmpty() || again.equals(account), "EasyPay.errorAccountNumberMismatch");
		return obj("enrollmentType", "ach", "achAccountType", s(ach, "bankAccountType", "accountType").startsWith("S") ? "Savings" : "Checking",
				"achRoutingNumber", routing, "achAccountNumber", "****" + last4(account),
				"nameOnAccount", (s(r.user, "firstName") + " " + s(r.user, "lastName")).toUpperCase(Locale.US));
	}

	/** Names the bank of a bank account's routing number; a routing number that no bank has is refused. */
	private JsonObject bankName(JsonObject method) {
		String bank = s(o(data, "banks"), s(method, "achRoutingNumber"));
		boolean card = "cc".equals(s(method, "enrollmentType"));
		check(card || !bank.isEmpty(), "EasyPay.errorInvalidRoutingNumber");
		return obj("bankName", bank, "isCCPayment", card);
	}

	/** Refuses a form sent for another payment flow than the configured one. */
	private void checkFlow(Req r, JsonObject form) {
		String flow = s(form, "paymentFlow");
		if (!flow.isEmpty() && toLong(flow) != n(data, "paymentFlow")) {
			r.failStatus = 500;
			throw new Invalid("PaymentFlowMismatch");
		}
	}

	private static boolean enrolled(JsonObject site) {
		return !s(child(site, "easyPay"), "enrollmentType").isEmpty();
	}

	private static String cardType(String number) {
		return number.startsWith("4") ? "Visa" : number.matches("3[47].*") ? "American Express"
				: number.startsWith("5") ? "MasterCard" : number.startsWith("6011") ? "Discover" : "";
	}

	private static boolean validExpiry(String month, String year) {
		long m = toLong(month), y = toLong(year);
		return m >= 1 && m <= 12 && y >= 2000 && y <= 2100 && !YearMonth.of((int) y, (int) m).isBefore(YearMonth.now());
	}

	private static String expiry(String month, String year) {
		return String.format("%02d/%d", toLong(month), toLong(year));
	}

	/** The stand-in of the hosted card form (payment flow 2): it hands the card to the app's JavaScript bridge. */
	private Reply paymentech(String page) {
		String html = !page.equals("form") ? "" : """
				<!DOCTYPE html><html><body><form onsubmit="return pay()">
				Card number <input id="n"><br>Month <input id="m" size="2"> Year <input id="y" size="4"><br>
				<button>Submit</button></form><script>
				Android.iFrameFinishedLoading();
				function pay() {
				  var n = document.getElementById('n').value.replace(/\\D/g, '');
				  Android.startPayment();
				  if (n.length < 13) { Android.displayErrors('Please enter a valid card number.'); return false; }
				  var t = n[0] == '4' ? 'Visa' : /^3[47]/.test(n) ? 'American Express' : n[0] == '5' ? 'MasterCard' : 'Discover';
				  Android.completePayment('************' + n.slice(-4), t, document.getElementById('m').value,
				      document.getElementById('y').value, 'P' + Date.now());
				  return false;
				}</script></body></html>
				""";
		return new Reply(200, page.endsWith(".css") ? "text/css" : "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	// ---- web profile and e-mail preferences ----

	private Reply profile(Req r) {
		JsonObject u = r.user;
		return json(obj("firstName", s(u, "firstName"), "lastName", s(u, "lastName"), "email", s(u, "email"),
				"password", s(u, "password"), "question1", s(u, "question1"), "answer1", s(u, "answer1"), "confirmEmail", "",
				"smallBusinessUser", false, "firstTimeLogin", false));
	}

	private Reply changePassword(Req r) {
		checkPassword(s(r.body, "password"), s(r.body, "confirmPassword"));
		r.user.addProperty("password", s(r.body, "password"));
		return EMPTY;
	}

	private Reply changeEmail(Req r) {
		String email = s(r.body, "email").trim();
		check(EMAIL.matcher(email).matches(), "ManageAccount.errorInvalidEmail");
		check(email.equalsIgnoreCase(s(r.body, "confirmEmail").trim()), "ManageAccount.errorEmailMismatch");
		check(s(r.body, "currentPassword").equals(s(r.user, "password")), "ManageAccount.errorInvalidPassword");
		JsonObject other = user(email);
		check(other == null || other == r.user, "ManageAccount.errorEmailInUse");
		r.user.addProperty("email", email);
		return EMPTY;
	}

	private Reply changeName(Req r) {
		check(!s(r.body, "firstName").isBlank() && !s(r.body, "lastName").isBlank(), "ManageAccount.errorNameRequired");
		r.user.addProperty("firstName", s(r.body, "firstName").trim());
		r.user.addProperty("lastName", s(r.body, "lastName").trim());
		return EMPTY;
	}

	private Reply changeSecurityQuestion(Req r) {
		check(!s(r.body, "question1").isBlank() && !s(r.body, "answer1").isBlank(), "ManageAccount.errorSecurityAnswerRequired");
		r.user.addProperty("question1", s(r.body, "question1"));
		r.user.addProperty("answer1", s(r.body, "answer1").trim());
		return EMPTY;
	}

	/** Stores the posted preferences as they come, pending marks included. */
	private Reply updatePreferences(Req r) {
		JsonObject prefs = copy(r.body);
		check(prefs.has("notifications") && o(prefs, "paperlessOption") != null, "ManageAccount.errorPreferences");
		for (JsonElement notification : list(prefs, "notifications")) {
			for (JsonElement c : list(notification.getAsJsonObject(), "contacts")) {
				check(EMAIL.matcher(s(c.getAsJsonObject(), "email")).matches(), "ManageAccount.errorInvalidEmail");
			}
		}
		prefs.remove("errors");
		prefs.remove("blanks");
		r.site.add("preferences", prefs);
		return EMPTY;
	}

	private Reply updateMonitoring(Req r) {
		r.failStatus = 400;
		long interval = n(r.body, "intervalInMonths");
		String email = interval > 0 ? s(r.body, "email").trim() : "";
		check(interval <= 3 && (interval <= 0 || EMAIL.matcher(email).matches()), "ManageAccount.errorInvalidEmail");
		r.site.add("monitoring", obj("email", email, "intervalInMonths", Math.max(0, interval)));
		return EMPTY;
	}

	// ---- registration ----

	private Reply affiliations(JsonObject b) {
		JsonArray registrations = new JsonArray();
		for (JsonObject site : registrable(b)) {
			JsonObject address = o(site, "address"), account = o(site, "account");
			JsonObject role = obj("id", 1, "description", "Standard Residential", "privileges", list(address, "privileges"));
			registrations.add(obj("siteType", "Residential", "address", address, "role", "Standard Residential",
					"eligibleSiteType", true, "eligibleServiceDate", true, "validPicProvided", true,
					"accountInfoRetreivedSuccessfully", true, "olbppEnrollmentIsAllowed", true, "shouldRegister", false,
					"recoverableRegistrationErrors", new JsonArray(), "unrecoverableRegistrationErrors", new JsonArray(),
					"webAddress", obj("addressId", s(address, "webAddressId"), "custNo", n(account, "custNo"),
							"siteNo", n(account, "siteNo"), "acctNo", s(account, "accountId"),
							"billingSystem", s(account, "billingSystem"), "inMtm", "MTM".equals(s(account, "billingSystem")),
							"role", role, "locationName", s(address, "locationName"), "isDefault", false)));
		}
		JsonObject out = copy(b);
		out.add("siteRegistrations", registrations);
		out.addProperty("readyToGenerateWebUser", true);
		out.addProperty("cannotProceed", false);
		return json(out);
	}

	/** Creates the web user of a registration and gives it the chosen sites. */
	private Reply register(JsonObject b) {
		JsonArray ids = new JsonArray();
		String email = s(b, "emailAddress").trim();
		for (JsonObject site : chosenSites(b)) {
			ids.add(o(site, "address").get("webAddressId"));
			for (JsonElement notification : list(child(site, "preferences"), "notifications")) {
				JsonArray contacts = list(notification.getAsJsonObject(), "contacts");
				if ("Primary".equals(s(notification.getAsJsonObject(), "name")) && contacts.size() == 0) {
					contacts.add(obj("email", email, "pending", ""));
				}
			}
		}
		list(data, "users").add(obj("email", email, "password", s(b, "password"), "firstName", s(b, "firstName").trim(),
				"lastName", s(b, "lastName").trim(), "question1", s(b, "question1"), "answer1", s(b, "secretAnswer1").trim(),
				"sites", ids, "current", ids.get(0)));
		JsonObject out = copy(b);
		out.remove("errors");
		out.remove("customErrors");
		return json(out);
	}

	/** The sites that the site phone and verbal password of a registration open, still without a web user. */
	private List<JsonObject> registrable(JsonObject b) {
		String phone = digits(s(b, "sitePhone")), pic = s(b, "securityPassword").trim();
		List<JsonObject> found = new ArrayList<>();
		boolean taken = false;
		for (Map.Entry<Long, JsonObject> site : sites.entrySet()) {
			if (!phone.isEmpty() && phone.equals(digits(s(o(site.getValue(), "address"), "primaryPhoneNumber")))) {
				boolean registered = false;
				for (JsonElement u : list(data, "users")) {
					registered |= owns(u.getAsJsonObject(), site.getKey());
				}
				taken |= registered;
				if (!registered) {
					found.add(site.getValue());
				}
			}
		}
		check(!found.isEmpty(), taken ? "Registration.errorUserAlreadyExists" : "Registration.errorNoSitesFound");
		found.removeIf(site -> find(list(site, "verbalPasswords"), "password", pic) == null);
		check(!pic.isEmpty() && !found.isEmpty(), "Registration.errorInvalidPic");
		return found;
	}

	/** Checks the user details of a registration and returns the sites it chose. */
	private List<JsonObject> chosenSites(JsonObject b) {
		List<JsonObject> offered = registrable(b);
		String email = s(b, "emailAddress").trim();
		check(!s(b, "firstName").isBlank() && !s(b, "lastName").isBlank(), "Registration.errorNameRequired");
		check(EMAIL.matcher(email).matches(), "Registration.errorInvalidEmail");
		check(email.equalsIgnoreCase(s(b, "confirmEmailAddress").trim()), "Registration.errorEmailMismatch");
		check(user(email) == null, "Registration.errorUserAlreadyExists");
		checkPassword(s(b, "password"), s(b, "confirmPassword"));
		check(!s(b, "question1").isBlank() && !s(b, "secretAnswer1").isBlank(), "Registration.errorSecurityAnswerRequired");
		List<JsonObject> chosen = new ArrayList<>();
		for (JsonElement e : list(b, "siteRegistrations")) {
			JsonObject registration = e.getAsJsonObject();
			long id = n(o(registration, "address"), "webAddressId");
			for (JsonObject site : offered) {
				if (b(registration, "shouldRegister") && n(o(site, "address"), "webAddressId") == id) {
					chosen.add(site);
				}
			}
		}
		check(!chosen.isEmpty(), "Registration.errorNoSiteSelected");
		return chosen;
	}

	// ---- certificates and yard signs ----

	private Reply coiSession(Req r, String csNo) {
		r.failStatus = 404;
		check(find(list(r.site, "certificates"), "csNo", csNo) != null, "COI.systemsNotFound");
		r.session.certificate = csNo;
		return EMPTY;
	}

	/** The certificate of the system chosen in this session, as a one-page PDF. */
	private Reply certificatePdf(Req r) {
		r.failStatus = 404;
		JsonObject certificate = find(list(r.site, "certificates"), "csNo", r.session.certificate == null ? "" : r.session.certificate);
		check(certificate != null, "COI.noCertificateChosen");
		JsonObject a = o(r.site, "address");
		return new Reply(200, "application/pdf", pdf(List.of("Certificate of Alarm Monitoring",
				"Monitoring account " + s(certificate, "csNo") + (b(certificate, "inService") ? ", in service" : ", out of service"),
				"Protected premises: " + s(a, "addressLine1") + ", " + s(a, "city") + ", " + s(a, "state") + " " + s(a, "zip"),
				"Subscriber: " + s(r.user, "firstName") + " " + s(r.user, "lastName"),
				"Issued " + LONG_DATE.format(LocalDate.now()))));
	}

	private Reply orderYardSigns(Req r, String quantity) {
		long count = toLong(quantity);
		check(count >= 1, "Orders.errorInvalidQuantity");
		JsonObject signs = child(r.site, "yardSigns");
		if (count > n(signs, "remaining")) {
			return json(obj("success", false));
		}
		signs.addProperty("ordered", n(signs, "ordered") + count);
		signs.addProperty("remaining", n(signs, "remaining") - count);
		return json(obj("success", true));
	}

	/** A one-page PDF showing the given lines of plain ASCII text. */
	static byte[] pdf(List<String> lines) {
		StringBuilder text = new StringBuilder("BT /F1 14 Tf 18 TL 72 720 Td");
		for (String line : lines) {
			text.append(" (").append(line.replaceAll("[^\\x20-\\x7e]", "?").replaceAll("[()\\\\]", "\\\\$0")).append(") Tj T*");
		}
		text.append(" ET");
		String[] objects = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
				"<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream" };
		StringBuilder out = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
		for (int i = 0; i < objects.length; i++) {
			xref.append(String.format("%010d 00000 n \n", out.length()));
			out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int start = out.length();
		out.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
				.append(start).append("\n%%EOF\n");
		return out.toString().getBytes(StandardCharsets.US_ASCII);
	}

	// ---- state helpers ----

	private JsonObject user(String email) {
		JsonObject u = find(list(data, "users"), "email", email.trim());
		return email.isBlank() ? null : u;
	}

	private static boolean owns(JsonObject user, long siteId) {
		for (JsonElement id : list(user, "sites")) {
			if (id.getAsLong() == siteId) {
				return true;
			}
		}
		return false;
	}

	private static void checkPassword(String password, String confirm) {
		check(password.matches("[A-Za-z0-9]{8,20}"), "Password.errorInvalid");
		check(password.equals(confirm), "Password.errorMismatch");
	}

	/** Sets an alarm event's date fields from its local time. */
	private static void stamp(JsonObject event, LocalDateTime time) {
		event.addProperty("eventDate", millis(time));
		event.addProperty("time", DateTimeFormatter.ofPattern("h:mm", Locale.US).format(time));
		event.addProperty("amPm", DateTimeFormatter.ofPattern("a", Locale.US).format(time));
	}

	private static long millis(LocalDateTime time) {
		return time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	private static long nextNumber(JsonArray items, String key) {
		long max = 0;
		for (JsonElement e : items) {
			max = Math.max(max, n(e.getAsJsonObject(), key));
		}
		return max + 1;
	}

	private static void prepend(JsonObject holder, String key, JsonElement item) {
		JsonArray items = new JsonArray();
		items.add(item);
		items.addAll(list(holder, key));
		holder.add(key, items);
	}

	private static JsonArray without(JsonArray items, JsonElement item) {
		JsonArray out = new JsonArray();
		for (JsonElement e : items) {
			if (e != item) {
				out.add(e);
			}
		}
		return out;
	}

	/** The first object of the array whose value under key reads as the given text (case ignored). */
	private static JsonObject find(JsonArray items, String key, String value) {
		for (JsonElement e : items) {
			if (e.isJsonObject() && s(e.getAsJsonObject(), key).equalsIgnoreCase(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	// ---- JSON helpers (Gson 2.1 API) ----

	/** An object of the given key and value pairs; null values are left out, as the app needs. */
	private static JsonObject obj(Object... pairs) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < pairs.length; i += 2) {
			if (pairs[i + 1] != null) {
				o.add((String) pairs[i], element(pairs[i + 1]));
			}
		}
		return o;
	}

	private static JsonArray arr(Object... items) {
		JsonArray a = new JsonArray();
		for (Object item : items) {
			a.add(element(item));
		}
		return a;
	}

	private static JsonElement element(Object value) {
		return value instanceof JsonElement ? (JsonElement) value : value instanceof Number ? new JsonPrimitive((Number) value)
				: value instanceof Boolean ? new JsonPrimitive((Boolean) value) : new JsonPrimitive(String.valueOf(value));
	}

	/** The text of the first of the keys that holds a non-empty value, or "". */
	private static String s(JsonObject o, String... keys) {
		for (String key : keys) {
			JsonElement e = o == null ? null : o.get(key);
			String value = e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
			if (!value.isEmpty()) {
				return value;
			}
		}
		return "";
	}

	private static boolean b(JsonObject o, String key) {
		return "true".equalsIgnoreCase(s(o, key));
	}

	private static long n(JsonObject o, String key) {
		return toLong(s(o, key));
	}

	private static BigDecimal money(JsonObject o, String key) {
		BigDecimal value = toMoney(s(o, key));
		return value == null ? BigDecimal.ZERO : value;
	}

	private static JsonObject o(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
	}

	/** The array under key, created empty when missing. */
	private static JsonArray list(JsonObject o, String key) {
		if (!o.has(key) || !o.get(key).isJsonArray()) {
			o.add(key, new JsonArray());
		}
		return o.getAsJsonArray(key);
	}

	/** The object under key, created empty when missing. */
	private static JsonObject child(JsonObject o, String key) {
		if (o(o, key) == null) {
			o.add(key, new JsonObject());
		}
		return o.getAsJsonObject(key);
	}

	private static JsonObject copy(JsonObject o) {
		return new JsonParser().parse(o.toString()).getAsJsonObject();
	}

	private static long toLong(String text) {
		try {
			return (long) Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static BigDecimal toMoney(String text) {
		try {
			return new BigDecimal(text.trim().replace("$", "")).setScale(2, RoundingMode.HALF_UP);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static LocalDate toDate(String text) {
		try {
			return LocalDate.parse(text.trim(), US_DATE);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String usd(BigDecimal amount) {
		return "$" + amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static String digits(String text) {
		return text.replaceAll("\\D", "");
	}

	private static String last4(String text) {
		String d = digits(text);
		return d.substring(Math.max(0, d.length() - 4));
	}

	private static void check(boolean ok, String errorKey) {
		if (!ok) {
			throw new Invalid(errorKey);
		}
	}

	private static Reply json(JsonElement body) {
		return new Reply(200, body);
	}

	/** A refused request: the error key goes into the request's failField list with its failStatus. */
	private static class Invalid extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Invalid(String errorKey) {
			super(errorKey, null, false, false);
		}
	}

	/** A logged-in session: its user, whether the PIC was checked, the certificate chosen for download. */
	private static class Session {
		final JsonObject user;
		boolean pic;
		String certificate;

		Session(JsonObject user) {
			this.user = user;
		}
	}

	/** A request being answered, with what the route learnt about it. */
	private static class Req {
		String method, path, raw, sessionId;
		final Map<String, String> query = new HashMap<>();
		JsonObject body;
		Session session;
		JsonObject user;
		JsonObject site;
		int failStatus = 200;
		String failField = "errors";
	}

	private static class Reply {
		final int status;
		final String type;
		final byte[] body;
		String cookie;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		Reply(int status, JsonElement body) {
			this(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
		}
	}
}

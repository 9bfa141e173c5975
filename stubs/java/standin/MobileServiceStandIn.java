// A stand-in for the app's mobile web service, which can't be had here: a small in-memory HTTP server that answers every MobileWebserviceApi endpoint (plus images and static pages) from state seeded by stubs/data/mobile-service.json.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * Each start loads a fresh state from the seed file (path in system property
 * "standin.mobileServiceData", default stubs/data/mobile-service.json relative to the working
 * directory). Requests are served one at a time under this object's lock.
 */
public class MobileServiceStandIn implements HttpHandler {
    static final String UNRESTRICTED = "account_unrestricted", MONEYPAK = "cashload_load_moneypak", CHECK = "cashload_load_check";
    static final long DAY = 86400000L;
    /** customerId to ssoToken, handed out by POST /CheckLoad/{t}/Authenticate. */
    private static final Map<String, String> SSO = new ConcurrentHashMap<String, String>();

    /** True when this pair was issued by check-load authentication since the last start. */
    public static boolean isValidSso(String customerId, String ssoToken) {
        return customerId != null && ssoToken != null && ssoToken.equals(SSO.get(customerId));
    }

    public static MobileServiceStandIn start(int port) throws IOException {
        return new MobileServiceStandIn(port);
    }

    public static void main(String[] args) throws IOException {
        MobileServiceStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8085);
        System.out.println("Mobile service stand-in at " + s.url());
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Seed s;
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private long nextTransferId = 700001, nextContactId = 1;
    // The request being served (guarded by this object's lock).
    private String method;
    private String[] seg, arg;
    private String body;

    private MobileServiceStandIn(int port) throws IOException {
        String file = System.getProperty("standin.mobileServiceData", "stubs/data/mobile-service.json");
        s = gson.fromJson(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8), Seed.class);
        replaySeed();
        SSO.clear();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this);
        server.setExecutor(pool);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Base URL with a trailing slash; Retrofit drops it and Uri.appendPath keeps one slash. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Copies of the direct-deposit forms received so far, each with CardId and Username added. */
    public synchronized JsonArray directDepositForms() {
        return new JsonParser().parse(gson.toJson(s.DirectDepositForms)).getAsJsonArray();
    }

    // ---------------------------------------------------------------- state

    static class Address { String Street1, Street2, City, State, Zip; }
    static class Holder { int HolderId; String FullName, EmailAddress, Phone, ContactImageId; Address StreetAddress = new Address(); }
    static class Answer { int ChallengeQuestionId; String Answer; }
    static class ContactRec { long ContactId, CardId; String Nickname; }
    static class User {
        int UserId, HolderId;
        String Username, Password;
        boolean HasCurrentAgreement, IsGuest;
        Map<String, String> Passcodes = new HashMap<String, String>();
        List<Answer> ChallengeAnswers = new ArrayList<Answer>();
        List<String> MobileRoles = new ArrayList<String>(), Alerts = new ArrayList<String>();
        List<ContactRec> Contacts = new ArrayList<ContactRec>();
    }
    /** A card (AccountTypeId 1) or a goal (2); OwnerId 0 means not registered to a user. */
    static class Acct {
        long CardId;
        int AccountTypeId = 1, HolderId, OwnerId, OpeningBalance, AvailableBalance, PlanId, PlasticId;
        Integer goalAmount;
        String CardNumber, CVV, SSN, Status = "Active", Expiration, TransferId, DepositId, StandardAccountName, StandardShortAccountName, goalImageId, goalDate;
        int[] SupportedAccountFeatures = {};
    }
    static class Txn { long CardId, at, due; Long TransferId; String TransactionDate, DisplayText; int Amount; boolean IsDeposit, IsPending; Integer AvailableBalance; }
    static class Xfer { long TransferId, FromCardId, ToCardId, at, deposit; int Amount, Fee; String Note, TransferDate, DepositDate; boolean Canceled; }
    static class MoneyPak { String Number, Refused; int Amount; boolean Used; }
    static class Session { User user; long expires; }
    static class Seed {
        int TokenSecondsToLive = 900, MoneyPakLoadLimit;
        String CustomerServiceLabel;
        JsonObject Policies, Agreement;
        JsonArray Plans, Plastics, TransferFees, ChallengeQuestions;
        List<String> SystemAlerts = new ArrayList<String>(), NewUserRoles = new ArrayList<String>();
        Map<String, String> StaticContent = new HashMap<String, String>();
        List<Holder> Holders = new ArrayList<Holder>();
        List<User> Users = new ArrayList<User>();
        List<Acct> Cards = new ArrayList<Acct>();
        List<Txn> Transactions = new ArrayList<Txn>();
        List<Xfer> Transfers = new ArrayList<Xfer>();
        List<MoneyPak> MoneyPaks = new ArrayList<MoneyPak>();
        List<JsonObject> DirectDepositForms = new ArrayList<JsonObject>(), Logs = new ArrayList<JsonObject>();
    }

    /** Applies the seed's transactions and transfers, oldest first, to the opening balances. */
    private void replaySeed() {
        for (Acct a : s.Cards) a.AvailableBalance = a.OpeningBalance;
        for (User u : s.Users) for (ContactRec c : u.Contacts) nextContactId = Math.max(nextContactId, c.ContactId + 1);
        List<Object> events = new ArrayList<Object>(s.Transactions);
        events.addAll(s.Transfers);
        for (Txn t : s.Transactions) t.at = when(t.TransactionDate);
        for (Xfer x : s.Transfers) { x.at = when(x.TransferDate); x.deposit = x.DepositDate == null ? x.at : when(x.DepositDate); }
        Collections.sort(events, new Comparator<Object>() {
            public int compare(Object a, Object b) { return Long.compare(at(a), at(b)); }
            long at(Object o) { return o instanceof Txn ? ((Txn) o).at : ((Xfer) o).at; }
        });
        s.Transactions = new ArrayList<Txn>();
        s.Transfers = new ArrayList<Xfer>();
        for (Object e : events) {
            if (e instanceof Txn) {
                Txn t = (Txn) e;
                Acct a = acct(t.CardId);
                a.AvailableBalance += t.IsDeposit ? t.Amount : -t.Amount;
                t.AvailableBalance = a.AvailableBalance;
                s.Transactions.add(t);
            } else {
                Xfer x = (Xfer) e;
                Acct f = acct(x.FromCardId), to = acct(x.ToCardId);
                transfer(f, to, x.Amount, fee(f, to), x.Note, x.at, x.deposit);
            }
        }
    }

    // ---------------------------------------------------------------- HTTP

    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status, code;
        Fail(int status, int code, String message) { super(message); this.status = status; this.code = code; }
    }

    @Override
    public void handle(HttpExchange x) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Object r;
            synchronized (this) {
                method = x.getRequestMethod();
                String path = x.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/", "").replaceFirst("/Endpoint\\.aspx$", "");
                seg = path.split("/");
                InputStream in = x.getRequestBody();
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
                body = buf.toString("UTF-8");
                settle();
                r = route(x.getRequestURI().getQuery());
                if (r == null) r = new LinkedHashMap<String, Object>();
                out = r instanceof byte[] ? (byte[]) r : (r instanceof String ? (String) r : gson.toJson(r)).getBytes(StandardCharsets.UTF_8);
            }
            if (r instanceof byte[]) type = "image/png";
            else if (r instanceof String) type = "text/html; charset=utf-8";
        } catch (Fail f) {
            status = f.status;
            out = error(f.code, f.getMessage());
        } catch (JsonParseException | NumberFormatException | IllegalStateException | ClassCastException | UnsupportedOperationException e) {
            status = 400;
            out = error(2, "The request could not be read.");
        } catch (RuntimeException e) {
            status = 500;
            out = error(3, "The service had a problem: " + e);
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, out.length);
        OutputStream os = x.getResponseBody();
        os.write(out);
        os.close();
    }

    private byte[] error(int code, String message) {
        return gson.toJson(m("ErrorCode", code, "Message", message)).getBytes(StandardCharsets.UTF_8);
    }

    /** Matches "METHOD A/* /B" against the request; the * segments land in arg. */
    private boolean is(String pattern) {
        String[] p = pattern.split("[ /]");
        if (!p[0].equals(method) || p.length - 1 != seg.length) return false;
        List<String> a = new ArrayList<String>();
        for (int i = 0; i < seg.length; i++) {
            if (p[i + 1].equals("*")) a.add(seg[i]);
            else if (!p[i + 1].equalsIgnoreCase(seg[i])) return false;
        }
        arg = a.toArray(new String[0]);
        return true;
    }

    private Object route(String query) {
        if (is("GET Policies")) return policies();
        if (is("POST IdentityToken")) return login(json());
        if (is("POST IdentityToken/Limited")) return limitedLogin(json());
        if (is("PUT IdentityToken/*")) { me(); return null; }
        if (is("DELETE IdentityToken/*")) { sessions.remove(arg[0]); return null; }
        if (is("GET Profile/*")) return profile(me());
        if (is("GET Alert/*")) return alerts(me());
        if (is("GET Agreement/Current")) return s.Agreement;
        if (is("POST Agreement/*/Acceptance/*")) return acceptAgreement();
        if (is("POST Account")) return createAccount(json());
        if (is("POST Account/*/Verify")) return verify(me(), json());
        if (is("GET AccountInfo/*")) return accounts(me());
        if (is("POST Card/*")) return addCard(me(), json());
        if (is("DELETE Card/*/*")) return removeCard(me(), id(arg[1]));
        if (is("POST Card/*/*/DirectDepositForm")) return directDepositForm(me(), id(arg[1]), json());
        if (is("GET Contact/*")) return contacts(me(), query != null && query.contains("includeOwnCards=true"));
        if (is("POST Contact/*")) return saveContact(me(), null, json());
        if (is("PUT Contact/*/*")) return saveContact(me(), id(arg[1]), json());
        if (is("DELETE Contact/*/*")) return deleteContact(me(), id(arg[1]));
        if (is("POST CardHolder/SearchResult/*")) return search(me(), json());
        if (is("GET ChallengeQuestion")) return s.ChallengeQuestions;
        if (is("POST ChallengeQuestion/CardIdentifier")) return questionForCard(json());
        if (is("POST CheckLoad/*/Authenticate")) return checkLoad(me());
        if (is("POST Log/*")) return log(me(), json());
        if (is("POST UnregisteredCardValidation")) { unregisteredCard(json()); return null; }
        if (is("POST UnregisteredCredentialsValidation")) { newCredentials(json(), true); return null; }
        if (is("PUT Credentials/*")) return updateCredentials(me(), json());
        if (is("DELETE Credentials/*/Passcode/*")) { me().Passcodes.remove(arg[1]); return null; }
        if (is("GET Transaction/*/Card/*")) return transactions(me(), id(arg[1]));
        if (is("POST Transfer/*")) return createTransfer(me(), json());
        if (is("DELETE Transfer/*/*")) return cancelTransfer(me(), id(arg[1]));
        if (is("GET Transfer/*/Card/*")) return transfers(me(), id(arg[1]), true);
        if (is("GET Transfer/*/Contact/*")) return transfers(me(), id(arg[1]), false);
        if (is("POST CashLoad/*/Validate")) return cashLoad(me(), json(), false);
        if (is("POST CashLoad/*")) return cashLoad(me(), json(), true);
        if (is("GET Image/*/*")) return image(arg[0], arg[1]);
        if (is("GET Content/Static/*") && arg[0].endsWith(".html")) return content(arg[0].substring(0, arg[0].length() - 5));
        throw new Fail(404, 2, "There is no " + method + " /" + String.join("/", seg));
    }

    // ---------------------------------------------------------------- sessions and users

    private User me() {
        return auth(arg[0]);
    }

    /** The user of the token; each use extends the token's life. */
    private User auth(String token) {
        Session ss = sessions.get(token);
        if (ss == null || ss.expires < now()) {
            sessions.remove(token);
            throw new Fail(401, 4, "Your session has timed out due to inactivity. Please log in again.");
        }
        ss.expires = now() + s.TokenSecondsToLive * 1000L;
        return ss.user;
    }

    private Object token(User u, boolean limited) {
        Session ss = new Session();
        ss.user = u;
        ss.expires = now() + s.TokenSecondsToLive * 1000L;
        String id = String.format("%032x", new java.math.BigInteger(128, random));
        sessions.put(id, ss);
        return m("IdentityTokenId", id, "SecondsToLive", s.TokenSecondsToLive, "Username", u.Username, "IsLimited", limited,
                "Cache", m("Profile", profile(u)));
    }

    private Object login(JsonObject c) {
        String name = str(c, "Username"), password = str(c, "Password"), passcode = str(c, "Passcode");
        String device = str(obj(c, "Device"), "DeviceId");
        if (!empty(password)) {
            User u = user(name);
            if (u == null || !password.equals(u.Password)) throw new Fail(401, 6, "The username or password you entered is incorrect.");
            return token(u, false);
        }
        if (empty(passcode)) throw new Fail(400, 2, "Please enter your username and password.");
        if (empty(device)) throw new Fail(400, 2, "A device is needed to log in with a passcode.");
        for (User u : s.Users)
            if (passcode.equals(u.Passcodes.get(device)) && (empty(name) || name.equalsIgnoreCase(u.Username))) return token(u, false);
        throw new Fail(401, 6, "The passcode you entered is incorrect.");
    }

    private Object limitedLogin(JsonObject b) {
        User u = owner(card(obj(b, "CardIdentifier"), true));
        JsonObject a = obj(b, "ChallengeAnswer");
        String answer = str(a, "Answer");
        for (Answer x : u.ChallengeAnswers)
            if (a != null && x.ChallengeQuestionId == num(a, "ChallengeQuestionId") && answer != null && x.Answer.equalsIgnoreCase(answer.trim()))
                return token(u, true);
        throw new Fail(401, 6, "The answer to the security question is incorrect.");
    }

    private Object questionForCard(JsonObject ci) {
        User u = owner(card(ci, true));
        for (JsonElement q : s.ChallengeQuestions)
            if (!u.ChallengeAnswers.isEmpty() && q.getAsJsonObject().get("ChallengeQuestionId").getAsInt() == u.ChallengeAnswers.get(0).ChallengeQuestionId)
                return q;
        throw new Fail(404, 6, "No security question is set up for this account.");
    }

    private User owner(Acct c) {
        for (User u : s.Users) if (u.UserId == c.OwnerId) return u;
        throw new Fail(404, 6, "No account is registered for this card.");
    }

    private User user(String name) {
        for (User u : s.Users) if (u.Username.equalsIgnoreCase(name == null ? "" : name.trim())) return u;
        return null;
    }

    /** The card matching number, CVV and (if withSsn) SSN. */
    private Acct card(JsonObject ci, boolean withSsn) {
        String number = digits(str(ci, "CardNumber")), cvv = str(ci, "CVV"), ssn = digits(str(ci, "SSN"));
        if (number.length() != 16) throw new Fail(400, 2, "Card number is not valid");
        if (cvv == null || !cvv.matches("[0-9]{3}")) throw new Fail(400, 2, "CVV is not valid");
        if (withSsn && ssn.length() != 9) throw new Fail(400, 2, "SSN is not valid");
        for (Acct a : s.Cards)
            if (number.equals(a.CardNumber) && cvv.equals(a.CVV) && (!withSsn || ssn.equals(a.SSN))) return a;
        throw new Fail(404, 6, "The card details you entered do not match our records.");
    }

    private Acct unregisteredCard(JsonObject ci) {
        Acct c = card(ci, true);
        if (c.OwnerId != 0) throw new Fail(409, 6, "This card is already registered. Log in, or use Forgot Password.");
        return c;
    }

    /** Checks a new username (free and well formed) and, when given or required, the password. */
    private void newCredentials(JsonObject c, boolean passwordRequired) {
        String name = str(c, "Username"), password = str(c, "Password");
        if (name == null || !name.matches("\\w{6,32}") || name.matches("\\d{16}"))
            throw new Fail(400, 2, "Usernames are 6 to 32 letters, numbers or underscores, and not a card number.");
        if (user(name) != null) throw new Fail(409, 6, "That username is already taken. Please choose another.");
        if (passwordRequired || password != null) checkPassword(password);
    }

    private static void checkPassword(String p) {
        if (p == null || !p.matches("(?=^.{6,25}$)(?=.*[a-z])(?=.*[A-Z]).*"))
            throw new Fail(400, 2, "Passwords are 6 to 25 characters with an uppercase and a lowercase letter.");
    }

    private Object createAccount(JsonObject b) {
        Acct c = unregisteredCard(obj(b, "CardIdentifier"));
        JsonObject cr = obj(b, "Credentials");
        newCredentials(cr, true);
        JsonArray answers = b.has("ChallengeAnswers") ? b.getAsJsonArray("ChallengeAnswers") : new JsonArray();
        User u = new User();
        for (JsonElement e : answers) {
            Answer a = gson.fromJson(e, Answer.class);
            if (empty(a.Answer) || question(a.ChallengeQuestionId) == null) throw new Fail(400, 2, "Please answer each security question.");
            for (Answer o : u.ChallengeAnswers)
                if (o.ChallengeQuestionId == a.ChallengeQuestionId) throw new Fail(400, 2, "Please choose three different security questions.");
            a.Answer = a.Answer.trim();
            u.ChallengeAnswers.add(a);
        }
        if (u.ChallengeAnswers.size() != 3) throw new Fail(400, 2, "Please answer three security questions.");
        for (User o : s.Users) u.UserId = Math.max(u.UserId, o.UserId);
        u.UserId++;
        u.HolderId = c.HolderId;
        u.Username = str(cr, "Username");
        u.Password = str(cr, "Password");
        u.MobileRoles.addAll(s.NewUserRoles);
        s.Users.add(u);
        c.OwnerId = u.UserId;
        setPasscode(u, str(cr, "Passcode"), str(obj(b, "Device"), "DeviceId"));
        return token(u, false);
    }

    private JsonObject question(int id) {
        for (JsonElement q : s.ChallengeQuestions)
            if (q.getAsJsonObject().get("ChallengeQuestionId").getAsInt() == id) return q.getAsJsonObject();
        return null;
    }

    private Object updateCredentials(User u, JsonObject c) {
        String device = str(obj(c, "Device"), "DeviceId"), name = str(c, "Username"), password = str(c, "Password"), passcode = str(c, "Passcode");
        if (empty(device)) throw new Fail(400, 2, "The device is missing.");
        if (empty(name) && empty(password) && empty(passcode)) throw new Fail(400, 2, "There is nothing to change.");
        if (!empty(name) && !name.equalsIgnoreCase(u.Username)) newCredentials(m2(c, "Username", name), false);
        if (!empty(password)) checkPassword(password);
        if (!empty(passcode) && !passcode.matches("[0-9]{4}")) throw new Fail(400, 2, "Passcodes are 4 digits.");
        if (!empty(name)) u.Username = name;
        if (!empty(password)) u.Password = password;
        setPasscode(u, passcode, device);
        return null;
    }

    /** A device holds one passcode, for the user who set it last. */
    private void setPasscode(User u, String passcode, String device) {
        if (empty(passcode) || empty(device)) return;
        for (User o : s.Users) o.Passcodes.remove(device);
        u.Passcodes.put(device, passcode);
    }

    private static JsonObject m2(JsonObject o, String k, String v) {
        JsonObject c = new JsonObject();
        c.addProperty(k, v);
        return c;
    }

    private Holder holder(int id) {
        for (Holder h : s.Holders) if (h.HolderId == id) return h;
        Holder h = new Holder();
        h.FullName = "";
        return h;
    }

    // ---------------------------------------------------------------- profile, policies, alerts

    private Object policies() {
        JsonObject p = new JsonParser().parse(s.Policies.toString()).getAsJsonObject();
        if (p.has("TextBanners"))
            for (JsonElement e : p.getAsJsonArray("TextBanners")) {
                String u = str(e.getAsJsonObject(), "Url");
                if (u != null && !u.contains(":")) e.getAsJsonObject().addProperty("Url", url() + u);
            }
        p.add("Cache", gson.toJsonTree(m("Plans", s.Plans, "Plastics", s.Plastics, "TransferFees", s.TransferFees)));
        return p;
    }

    private Map<String, Object> profile(User u) {
        Holder h = holder(u.HolderId);
        boolean goals = !own(u, 2).isEmpty();
        List<Object> groups = new ArrayList<Object>();
        groups.add(group("Accounts", nav("My Cards", "cardList"), goals ? nav("My Goals", "goalList") : null));
        groups.add(group("Move Money", nav("Send Money", "sendMoney"), nav("Add Money", "addMoney"),
                u.MobileRoles.contains(MONEYPAK) ? nav("Load a MoneyPak", "loadMoneyPak") : null,
                u.MobileRoles.contains(CHECK) ? nav("Deposit a Check", "loadCheck", "software.ingo") : null,
                nav("Direct Deposit", "directDepositForm")));
        groups.add(group("People", nav("Contacts", "contactList")));
        groups.add(group("Settings", nav("Security", "security"), act("Call Customer Service", "callCustomerService", "device.telephony"),
                act("Log Out", "logout")));
        return m("FullName", h.FullName, "EmailAddress", h.EmailAddress, "StreetAddress", h.StreetAddress, "IsGuest", u.IsGuest,
                "CanAddCard", !u.IsGuest, "HasCurrentAgreement", u.HasCurrentAgreement, "MobileRoles", u.MobileRoles, "navItemGroups", groups);
    }

    private static Object group(String title, Object... items) {
        List<Object> list = new ArrayList<Object>();
        for (Object i : items) if (i != null) list.add(i);
        return m("title", title, "navItems", list);
    }

    private static Object nav(String title, String screen, String... tags) {
        return m("title", title, "screenIdentifier", screen, "navTags", tags);
    }

    private static Object act(String title, String action, String... tags) {
        return m("title", title, "action", action, "navTags", tags);
    }

    private Object alerts(User u) {
        List<Object> out = new ArrayList<Object>();
        for (String a : s.SystemAlerts) out.add(m("IsPersonal", false, "DisplayText", a));
        for (String a : u.Alerts) out.add(m("IsPersonal", true, "DisplayText", a));
        return out;
    }

    private Object acceptAgreement() {
        User u = auth(arg[1]);
        if (id(arg[0]) != s.Agreement.get("AgreementId").getAsLong()) throw new Fail(409, 6, "That agreement is no longer current.");
        u.HasCurrentAgreement = true;
        return m("Cache", m("Profile", profile(u)));
    }

    private Object verify(User u, JsonObject ci) {
        Acct c;
        try {
            c = card(ci, false);
        } catch (Fail f) {
            c = null;
        }
        if (c == null || c.OwnerId != u.UserId) throw new Fail(400, 6, "The card number or CVV does not match a card on your account.");
        if (!u.MobileRoles.contains(UNRESTRICTED)) u.MobileRoles.add(UNRESTRICTED);
        return m("Cache", m("Profile", profile(u)));
    }

    private Object checkLoad(User u) {
        if (!u.MobileRoles.contains(CHECK)) throw new Fail(403, 5, "Check deposits are not available for your account.");
        String customerId = String.format("SOL%06d", u.UserId), sso = String.format("%032x", new java.math.BigInteger(128, random));
        SSO.put(customerId, sso);
        return m("ssoToken", sso, "customerId", customerId);
    }

    private Object log(User u, JsonObject b) {
        if (num(b, "LogTypeId") <= 0) throw new Fail(400, 2, "Unknown log type.");
        b.addProperty("Username", u.Username);
        b.addProperty("At", fmt(now()));
        s.Logs.add(b);
        return null;
    }

    // ---------------------------------------------------------------- cards and goals

    private Acct acct(long id) {
        for (Acct a : s.Cards) if (a.CardId == id) return a;
        return null;
    }

    private List<Acct> own(User u, int type) {
        List<Acct> out = new ArrayList<Acct>();
        for (Acct a : s.Cards) if (a.OwnerId == u.UserId && a.AccountTypeId == type) out.add(a);
        return out;
    }

    private Acct ownAcct(User u, long id) {
        Acct a = acct(id);
        if (a == null || a.OwnerId != u.UserId) throw new Fail(404, 6, "That card was not found on your account.");
        return a;
    }

    private Map<String, Object> accounts(User u) {
        List<Object> cards = new ArrayList<Object>(), goals = new ArrayList<Object>();
        for (Acct a : own(u, 1))
            cards.add(m("CardId", a.CardId, "AvailableBalance", a.AvailableBalance, "Status", a.Status, "PlanId", a.PlanId, "PlasticId", a.PlasticId,
                    "CardNumberLastFour", last4(a), "Expiration", a.Expiration, "StandardAccountName", a.StandardAccountName,
                    "StandardShortAccountName", a.StandardShortAccountName != null ? a.StandardShortAccountName : "**" + last4(a),
                    "AccountTypeId", a.AccountTypeId, "SupportedAccountFeatures", a.SupportedAccountFeatures, "TransferId", a.TransferId, "DepositId", a.DepositId));
        for (Acct a : own(u, 2))
            goals.add(m("cardId", a.CardId, "AccountTypeId", a.AccountTypeId, "goalImageId", a.goalImageId, "standardAccountName", a.StandardAccountName,
                    "availableBalance", a.AvailableBalance, "supportedAccountFeatures", a.SupportedAccountFeatures, "goalAmount", a.goalAmount,
                    "goalDate", a.goalDate == null ? null : fmt(when(a.goalDate)).substring(0, 10)));
        return m("Cache", m("Cards", cards, "goals", goals));
    }

    private Object addCard(User u, JsonObject ci) {
        Acct c = card(ci, true);
        if (c.OwnerId == u.UserId) throw new Fail(409, 6, "This card is already on your account.");
        if (c.OwnerId != 0 || c.AccountTypeId != 1) throw new Fail(409, 6, "This card is registered to another account.");
        c.OwnerId = u.UserId;
        return accounts(u);
    }

    private Object removeCard(User u, long id) {
        Acct c = ownAcct(u, id);
        if (!feature(c, 27)) throw new Fail(403, 5, "This card can't be removed from your account.");
        for (Xfer x : s.Transfers)
            if ((x.FromCardId == id || x.ToCardId == id) && pending(x)) throw new Fail(409, 6, "This card has a pending transfer. Cancel it or wait until it is done.");
        c.OwnerId = 0;
        return accounts(u);
    }

    private Object directDepositForm(User u, long id, JsonObject f) {
        if (ownAcct(u, id).AccountTypeId != 1) throw new Fail(400, 2, "Direct deposit needs a card.");
        if (empty(str(f, "CardholderFullName"))) throw new Fail(400, 2, "Cardholder name is required");
        if (obj(f, "CardholderStreetAddress") == null) throw new Fail(400, 2, "Cardholder address is required");
        if (!bool(f, "EntireCheck") && num(f, "PartialCheckAmount") <= 0) throw new Fail(400, 2, "Deposit amount is not valid");
        if (num(f, "DeliveryType") == 1 ? digits(str(f, "RecipientFaxNumber")).length() != 10
                : !String.valueOf(str(f, "RecipientEmailAddress")).matches("[\\w.%+-]+@[\\w.-]+\\.[A-Za-z]{2,}"))
            throw new Fail(400, 2, num(f, "DeliveryType") == 1 ? "Fax number is invalid" : "Destination email is invalid");
        f.addProperty("CardId", id);
        f.addProperty("Username", u.Username);
        s.DirectDepositForms.add(f);
        return null;
    }

    // ---------------------------------------------------------------- contacts and search

    private List<Object> contacts(User u, boolean includeOwn) {
        List<Object> out = new ArrayList<Object>();
        if (includeOwn)
            for (Acct a : own(u, 1))
                out.add(m("CardId", a.CardId, "PlasticId", a.PlasticId, "Nickname", a.StandardAccountName, "CardDisplayText", "**" + last4(a),
                        "ContactImageId", holder(a.HolderId).ContactImageId, "IsOwnedByUser", true, "AccountTypeId", a.AccountTypeId, "HasSameSsn", true));
        for (ContactRec r : u.Contacts) {
            Acct a = acct(r.CardId);
            if (a != null)
                out.add(m("ContactId", r.ContactId, "CardId", a.CardId, "PlasticId", a.PlasticId, "Nickname", r.Nickname, "CardDisplayText", "**" + last4(a),
                        "ContactImageId", holder(a.HolderId).ContactImageId, "IsOwnedByUser", false, "AccountTypeId", a.AccountTypeId, "HasSameSsn", sameSsn(u.UserId, a)));
        }
        return out;
    }

    private ContactRec contact(User u, long cardId) {
        for (ContactRec r : u.Contacts) if (r.CardId == cardId) return r;
        return null;
    }

    private Object saveContact(User u, Long pathId, JsonObject b) {
        long cardId = num(b, "CardId");
        String nick = str(b, "Nickname");
        if (empty(nick)) throw new Fail(400, 2, "Nickname should not be empty");
        ContactRec r = contact(u, cardId);
        if (pathId != null) {
            if (pathId != cardId) throw new Fail(400, 2, "The card in the path and in the body differ.");
            if (r == null) throw new Fail(404, 6, "That contact was not found.");
        } else {
            Acct a = acct(cardId);
            if (a == null || a.AccountTypeId != 1) throw new Fail(404, 6, "No card was found for that contact.");
            if (a.OwnerId == u.UserId) throw new Fail(409, 6, "That card is already yours.");
            if (r != null) throw new Fail(409, 6, "That card is already one of your contacts.");
            r = new ContactRec();
            r.ContactId = nextContactId++;
            r.CardId = cardId;
            u.Contacts.add(r);
        }
        r.Nickname = nick.trim();
        return m("Cache", m("Contacts", contacts(u, false)));
    }

    private Object deleteContact(User u, long cardId) {
        if (!u.Contacts.remove(contact(u, cardId))) throw new Fail(404, 6, "That contact was not found.");
        return m("Cache", m("Contacts", contacts(u, false)));
    }

    /** ResultType 0 none, 1 several people (a row each), 2 one person with several cards (a row per card), 3 one card. */
    private Object search(User u, JsonObject c) {
        int type = (int) num(c, "CriteriaType");
        String v = str(c, "SearchValue") == null ? "" : str(c, "SearchValue").trim(), last = str(c, "LastName"), city = str(c, "City"), state = str(c, "State");
        if (v.isEmpty()) throw new Fail(400, 2, "You need to fill in the search field");
        if (type < 0 || type > 7 || type == 5) throw new Fail(400, 2, "Unknown search type " + type);
        Acct byId = type == 6 || type == 7 ? acct(Long.parseLong(v)) : null;
        Map<Integer, List<Acct>> found = new LinkedHashMap<Integer, List<Acct>>();
        for (Acct a : s.Cards) {
            if (a.AccountTypeId != 1 || a.OwnerId == u.UserId || !"Active".equalsIgnoreCase(a.Status)) continue;
            Holder h = holder(a.HolderId);
            String[] name = h.FullName.trim().split("\\s+");
            boolean hit;
            switch (type) {
                case 0: hit = v.equals(a.DepositId) || digits(v).equals(a.CardNumber); break;
                case 1: hit = v.equalsIgnoreCase(h.EmailAddress); break;
                case 2: hit = v.equalsIgnoreCase(a.TransferId); break;
                case 3: hit = (empty(last) ? v.equalsIgnoreCase(h.FullName) : name[0].equalsIgnoreCase(v) && name[name.length - 1].equalsIgnoreCase(last.trim()))
                        && (empty(city) || city.trim().equalsIgnoreCase(h.StreetAddress.City)) && (empty(state) || state.trim().equalsIgnoreCase(h.StreetAddress.State)); break;
                case 4: hit = phone(v).length() == 10 && phone(v).equals(phone(h.Phone)); break;
                case 7: hit = byId != null && a.HolderId == byId.HolderId; break;
                default: hit = a == byId;
            }
            if (!hit) continue;
            if (!found.containsKey(a.HolderId)) found.put(a.HolderId, new ArrayList<Acct>());
            found.get(a.HolderId).add(a);
        }
        List<Object> rows = new ArrayList<Object>();
        for (List<Acct> cards : found.values())
            for (Acct a : found.size() > 1 ? cards.subList(0, 1) : cards) {
                Holder h = holder(a.HolderId);
                String[] name = h.FullName.split(" ");
                rows.add(m("CardId", a.CardId, "FullName", h.FullName, "Nickname", name[0], "ShortName", name[0] + (name.length > 1 ? " " + name[name.length - 1].charAt(0) + "." : ""),
                        "Location", h.StreetAddress.City + ", " + h.StreetAddress.State, "ContactImageId", h.ContactImageId, "PlasticId", a.PlasticId, "PlasticDisplayText", last4(a)));
            }
        int result = found.isEmpty() ? 0 : found.size() > 1 ? 1 : rows.size() > 1 ? 2 : 3;
        return m("ResultType", result, "CardHolders", rows, "Message", result == 0 ? "No cardholder matched your search. Please check what you entered and try again." : null);
    }

    // ---------------------------------------------------------------- transactions and transfers

    private Object transactions(User u, long cardId) {
        ownAcct(u, cardId);
        long from = now() - policy("TransactionHistoryDayCount") * DAY;
        List<Txn> list = new ArrayList<Txn>();
        for (Txn t : s.Transactions) if (t.CardId == cardId && (t.at >= from || t.IsPending)) list.add(0, t);
        Collections.sort(list, new Comparator<Txn>() {
            public int compare(Txn a, Txn b) { return Long.compare(b.at, a.at); }
        });
        List<Object> out = new ArrayList<Object>();
        for (Txn t : list)
            out.add(m("TransactionDate", fmt(t.at), "DisplayText", t.DisplayText, "Amount", t.Amount, "AvailableBalance", t.AvailableBalance,
                    "IsPending", t.IsPending, "IsDeposit", t.IsDeposit));
        return out;
    }

    private long policy(String key) {
        JsonElement e = s.Policies.get(key);
        return e == null || e.getAsLong() <= 0 ? 36500 : e.getAsLong();
    }

    private Object transfers(User u, long cardId, boolean ownCard) {
        if (ownCard) ownAcct(u, cardId);
        else if (contact(u, cardId) == null) throw new Fail(404, 6, "That contact was not found.");
        long from = now() - policy(ownCard ? "TransferHistoryForCardDayCount" : "TransferHistoryForContactDayCount") * DAY;
        List<Object> out = new ArrayList<Object>();
        for (int i = s.Transfers.size() - 1; i >= 0; i--) {
            Xfer x = s.Transfers.get(i);
            Acct f = acct(x.FromCardId), to = acct(x.ToCardId);
            boolean mine = ownCard ? x.FromCardId == cardId || x.ToCardId == cardId
                    : x.FromCardId == cardId && to.OwnerId == u.UserId || x.ToCardId == cardId && f.OwnerId == u.UserId;
            if (mine && (x.deposit >= from || x.at >= from))
                out.add(m("TransferId", x.TransferId, "FromCardId", x.FromCardId, "ToCardId", x.ToCardId, "FromPlasticId", f.PlasticId, "ToPlasticId", to.PlasticId,
                        "Amount", x.Amount, "Note", x.Note == null ? "" : x.Note, "DepositDate", fmt(x.deposit), "TransferDate", fmt(x.at),
                        "Status", x.Canceled ? "Canceled" : pending(x) ? "Pending" : "Complete", "IsCancellable", pending(x) && f.OwnerId == u.UserId,
                        "IsDeposit", x.ToCardId == cardId, "IsOwnedByUser", ownCard,
                        "FromIsOwnedByUser", f.OwnerId == u.UserId, "FromDisplayText", name(u, f), "FromLastFour", last4(f),
                        "ToIsOwnedByUser", to.OwnerId == u.UserId, "ToDisplayText", name(u, to), "ToLastFour", last4(to)));
        }
        return out;
    }

    private String name(User u, Acct a) {
        if (a.OwnerId == u.UserId) return a.StandardAccountName;
        ContactRec r = contact(u, a.CardId);
        return r != null ? r.Nickname : holder(a.HolderId).FullName;
    }

    private boolean pending(Xfer x) {
        return !x.Canceled && x.deposit > now();
    }

    private Object createTransfer(User u, JsonObject b) {
        int amount = (int) num(b, "Amount");
        if (amount <= 0) throw new Fail(400, 2, "Invalid Amount");
        Acct f = ownAcct(u, num(b, "FromCardId")), to = acct(num(b, "ToCardId"));
        if (to == null || to.OwnerId != u.UserId && to.AccountTypeId != 1) throw new Fail(404, 6, "The account you are sending to was not found.");
        if (f == to) throw new Fail(400, 2, "Your 'To' card must be different than your 'From' card.");
        if (!"Active".equalsIgnoreCase(f.Status) || !"Active".equalsIgnoreCase(to.Status)) throw new Fail(409, 6, "Both accounts must be active to transfer money.");
        if (to.OwnerId != u.UserId) {
            if (!u.MobileRoles.contains(UNRESTRICTED)) throw new Fail(403, 5, "Please verify your card before sending money to others.");
            if (!feature(f, 22)) throw new Fail(403, 5, "Your " + f.StandardAccountName + " account can only transfer money to other accounts you own.");
            if (!sameSsn(u.UserId, to) && !String.valueOf(f.CVV).equals(str(obj(b, "Confirmation"), "Value")))
                throw new Fail(400, 6, "The CVV does not match the card you are sending from.");
        }
        String date = str(b, "DepositDate");
        long deposit = now();
        if (!empty(date)) {
            long day = parseDay(date), today = parseDay(fmt(now()));
            if (day < today) throw new Fail(400, 2, "The transfer date can't be in the past.");
            if (day > today) deposit = day;
        }
        int fee = fee(f, to);
        if (f.AvailableBalance < amount + fee) throw new Fail(409, 6, "There isn't enough money on this account for the transfer and its fee.");
        transfer(f, to, amount, fee, str(b, "Note"), now(), deposit);
        return accounts(u);
    }

    /** Moves the money; a transfer due later holds it on the sender and credits the receiver when due (see settle). */
    private void transfer(Acct f, Acct to, int amount, int fee, String note, long at, long deposit) {
        Xfer x = new Xfer();
        x.TransferId = nextTransferId++;
        x.FromCardId = f.CardId;
        x.ToCardId = to.CardId;
        x.Amount = amount;
        x.Fee = fee;
        x.Note = note;
        x.at = at;
        x.deposit = deposit;
        s.Transfers.add(x);
        boolean later = deposit > now();
        f.AvailableBalance -= amount;
        txn(f, at, "Transfer to " + label(to), amount, false, later, x.TransferId, later ? deposit : 0);
        if (fee > 0) {
            f.AvailableBalance -= fee;
            txn(f, at, "Transfer fee", fee, false, false, x.TransferId, 0);
        }
        if (!later) to.AvailableBalance += amount;
        txn(to, Math.max(at, deposit), "Transfer from " + label(f), amount, true, later, x.TransferId, later ? deposit : 0);
    }

    private void txn(Acct a, long at, String text, int amount, boolean deposit, boolean pending, Long transferId, long due) {
        Txn t = new Txn();
        t.CardId = a.CardId;
        t.at = at;
        t.due = due;
        t.DisplayText = text;
        t.Amount = amount;
        t.IsDeposit = deposit;
        t.IsPending = pending;
        t.TransferId = transferId;
        t.AvailableBalance = pending && deposit ? null : a.AvailableBalance;
        s.Transactions.add(t);
    }

    /** Completes what has come due: pending credits reach the balance, held debits stop being pending. */
    private void settle() {
        for (Txn t : s.Transactions)
            if (t.IsPending && t.due > 0 && t.due <= now()) {
                t.IsPending = false;
                if (t.IsDeposit) {
                    Acct a = acct(t.CardId);
                    a.AvailableBalance += t.Amount;
                    t.AvailableBalance = a.AvailableBalance;
                }
            }
    }

    private Object cancelTransfer(User u, long id) {
        for (final Xfer x : s.Transfers)
            if (x.TransferId == id) {
                Acct f = acct(x.FromCardId);
                if (f.OwnerId != u.UserId) throw new Fail(403, 5, "Only the sender can cancel a transfer.");
                if (!pending(x)) throw new Fail(409, 6, "Only pending transfers can be canceled.");
                x.Canceled = true;
                f.AvailableBalance += x.Amount + x.Fee;
                for (int i = s.Transactions.size() - 1; i >= 0; i--)
                    if (x.TransferId == (s.Transactions.get(i).TransferId == null ? -1 : s.Transactions.get(i).TransferId)) s.Transactions.remove(i);
                return accounts(u);
            }
        throw new Fail(404, 6, "That transfer was not found.");
    }

    /** The fee from the TransferFees table, keyed like the app's lookup: account types and "target owned or same SSN". */
    private int fee(Acct f, Acct to) {
        boolean owned = f.OwnerId != 0 && to.OwnerId == f.OwnerId || sameSsn(f.OwnerId, to);
        for (JsonElement e : s.TransferFees) {
            JsonObject o = e.getAsJsonObject();
            if (num(o, "FromAccountTypeId") == f.AccountTypeId && num(o, "ToAccountTypeId") == to.AccountTypeId && bool(o, "TargetOwnedByUser") == owned)
                return (int) num(o, "Fee");
        }
        return 0;
    }

    private boolean sameSsn(int userId, Acct a) {
        if (userId == 0 || a.SSN == null) return false;
        for (Acct o : s.Cards) if (o.OwnerId == userId && a.SSN.equals(o.SSN)) return true;
        return false;
    }

    private static boolean feature(Acct a, int f) {
        for (int x : a.SupportedAccountFeatures) if (x == f) return true;
        return false;
    }

    private static String last4(Acct a) {
        return a.CardNumber == null ? "" : a.CardNumber.substring(a.CardNumber.length() - 4);
    }

    private static String label(Acct a) {
        return a.AccountTypeId == 2 ? a.StandardAccountName : "**" + last4(a);
    }

    // ---------------------------------------------------------------- cash loads

    private Object cashLoad(User u, JsonObject b, boolean perform) {
        if (!u.MobileRoles.contains(MONEYPAK)) throw new Fail(403, 5, "MoneyPak loads are not available for your account.");
        String instrument = str(b, "SourceInstrument");
        if (empty(instrument)) throw new Fail(400, 2, "Please enter the MoneyPak number");
        Acct c = ownAcct(u, num(b, "TargetCardId"));
        MoneyPak p = null;
        for (MoneyPak x : s.MoneyPaks) if (x.Number.equals(digits(instrument))) p = x;
        Map<String, Object> r = m("SourceTypeId", b.has("SourceTypeId") ? num(b, "SourceTypeId") : 6, "SourceInstrument", instrument, "TargetCardId", c.CardId,
                "ApproveSplit", bool(b, "ApproveSplit"));
        String refused = p == null ? "We could not find a MoneyPak with that number. Please check it and try again."
                : p.Used ? "This MoneyPak has already been loaded." : p.Refused != null ? p.Refused
                : c.AccountTypeId != 1 || !feature(c, 14) ? "This card can't be loaded with a MoneyPak."
                : !"Active".equalsIgnoreCase(c.Status) ? "This card is not active." : null;
        if (refused != null) {
            r.putAll(m("ResultTypeId", 2, "Message", "<p>" + refused + "</p>", "CustomerServiceNumber", str(s.Policies, "CustomerServicePhoneNumber"),
                    "CustomerServiceLabel", s.CustomerServiceLabel));
            return r;
        }
        int now = s.MoneyPakLoadLimit > 0 ? Math.min(p.Amount, s.MoneyPakLoadLimit) : p.Amount, rest = p.Amount - now;
        r.putAll(m("TotalAmount", p.Amount, "InitialAmount", now, "RemainingAmount", rest, "ResultTypeId", rest > 0 ? 3 : 1));
        if (!perform || rest > 0 && !bool(b, "ApproveSplit")) {
            r.put("Message", rest > 0 ? "<p>This MoneyPak holds " + money(p.Amount) + ". " + money(now) + " can be loaded today and the other " + money(rest)
                    + " tomorrow.</p>" : "<p>Load " + money(now) + " onto card **" + last4(c) + "?</p>");
            return r;
        }
        p.Used = true;
        String text = "MoneyPak load ..." + p.Number.substring(p.Number.length() - 4);
        c.AvailableBalance += now;
        txn(c, now(), text, now, true, false, null, 0);
        if (rest > 0) txn(c, now() + DAY, text, rest, true, true, null, now() + DAY);
        r.putAll(m("ResultTypeId", 1, "Message", "<p>" + money(now) + " was loaded onto card **" + last4(c) + "."
                + (rest > 0 ? " The other " + money(rest) + " follows tomorrow." : "") + "</p>", "Cache", accounts(u).get("Cache")));
        return r;
    }

    private static String money(int pennies) {
        return String.format(Locale.US, "$%,.2f", pennies / 100.0);
    }

    // ---------------------------------------------------------------- images and pages

    private byte[] image(String kind, String id) {
        boolean known = false;
        int w = 120, h = 120;
        if (kind.equals("PlasticImage")) {
            for (JsonElement e : s.Plastics) {
                JsonObject p = e.getAsJsonObject();
                boolean oriented = id.equals(str(p, "orientedPlasticImageId"));
                if (!oriented && !id.equals(str(p, "PlasticImageId"))) continue;
                known = true;
                long o = oriented ? num(p, "plasticImageOrientation") : 1;
                w = o == 2 ? 202 : o == 10 ? 202 : 320;
                h = o == 2 ? 320 : 202;
            }
        } else if (kind.equals("ContactImage")) {
            for (Holder x : s.Holders) known |= id.equals(x.ContactImageId);
        } else if (kind.equals("GoalImage")) {
            for (Acct a : s.Cards) known |= id.equals(a.goalImageId);
        }
        if (!known) throw new Fail(404, 2, "No " + kind + " " + id);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(((kind + id).hashCode() & 0xff) / 255f, 0.55f, 0.8f);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private String content(String key) {
        String html = s.StaticContent.get(key);
        if (html == null) throw new Fail(404, 2, "No page " + key);
        return html.replace("${CustomerServicePhoneNumber}", String.valueOf(str(s.Policies, "CustomerServicePhoneNumber")))
                .replace("${MoneyPakLoadLimit}", money(s.MoneyPakLoadLimit));
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject json() {
        if (body.trim().isEmpty()) return new JsonObject();
        return new JsonParser().parse(body).getAsJsonObject();
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static long num(JsonObject o, String k) {
        String v = str(o, k);
        return empty(v) ? 0 : new java.math.BigDecimal(v).longValue();
    }

    static boolean bool(JsonObject o, String k) {
        return Boolean.parseBoolean(str(o, k));
    }

    static JsonObject obj(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }

    static String digits(String v) {
        return v == null ? "" : v.replaceAll("[^0-9]", "");
    }

    static String phone(String v) {
        String d = digits(v);
        return d.length() == 11 && d.startsWith("1") ? d.substring(1) : d;
    }

    static long id(String v) {
        return Long.parseLong(v);
    }

    static long now() {
        return System.currentTimeMillis() / 1000 * 1000;
    }

    static String fmt(long t) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(t);
    }

    /** Local midnight of a "yyyy-MM-dd..." date. */
    static long parseDay(String v) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(v.substring(0, 10)).getTime();
        } catch (ParseException | IndexOutOfBoundsException e) {
            throw new Fail(400, 2, "The date " + v + " is not valid.");
        }
    }

    /** A seed date: "+n"/"-n" days from now, or yyyy-MM-dd['T'HH:mm:ss]. */
    static long when(String v) {
        if (v.matches("[+-]\\d+")) return now() + Long.parseLong(v.replace("+", "")) * DAY;
        try {
            return new SimpleDateFormat(v.contains("T") ? "yyyy-MM-dd'T'HH:mm:ss" : "yyyy-MM-dd").parse(v).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("Bad seed date " + v, e);
        }
    }
}

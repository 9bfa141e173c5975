// A stand-in for the app's mobile web service, which can't be had here: an in-memory HTTP server for every MobileWebserviceApi endpoint, images and static pages, seeded from stubs/data/mobile-service.json.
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
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
 * Each start loads a fresh state from the seed (system property "standin.mobileServiceData", by
 * default stubs/data/mobile-service.json under the working directory). Requests are served one at
 * a time under this object's lock. Errors are a non-2xx status with {"ErrorCode","Message"}:
 * 2 bad input, 4 unknown or expired token, 5 not allowed, 6 refused by the rules.
 */
public class MobileServiceStandIn implements HttpHandler {
    static final String UNRESTRICTED = "account_unrestricted", MONEYPAK = "cashload_load_moneypak", CHECK = "cashload_load_check";
    static final long DAY = 86400000L;
    /** customerId to ssoToken, from POST /CheckLoad/{t}/Authenticate. */
    private static final Map<String, String> SSO = new ConcurrentHashMap<>();

    /** True for the pair that check-load authentication last issued to this customer. */
    public static boolean isValidSso(String customerId, String ssoToken) {
        return customerId != null && ssoToken != null && ssoToken.equals(SSO.get(customerId));
    }

    public static MobileServiceStandIn start(int port) throws IOException {
        return new MobileServiceStandIn(port);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Mobile service stand-in at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8085).url());
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final HttpServer server;
    private final Seed s;
    private final IngoStandIn ingo;
    private final Map<String, Session> sessions = new HashMap<>();
    private long nextTransferId = 700001, nextContactId = 1;
    private String method, body; // the request being served
    private String[] seg, arg;

    private MobileServiceStandIn(int port) throws IOException {
        String file = System.getProperty("standin.mobileServiceData", "stubs/data/mobile-service.json");
        s = gson.fromJson(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8), Seed.class);
        replaySeed();
        ingo = new IngoStandIn(gson);
        SSO.clear();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this);
        server.setExecutor(pool);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** With a trailing slash: Retrofit drops it, and Uri.buildUpon().appendPath keeps one slash. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The direct-deposit forms received, with CardId and Username added. */
    public synchronized JsonArray directDepositForms() {
        return gson.toJsonTree(s.DirectDepositForms).getAsJsonArray();
    }

    // ---- state

    static class Address { String Street1, Street2, City, State, Zip; }
    static class Holder { int HolderId; String FullName = "", EmailAddress, Phone, ContactImageId; Address StreetAddress = new Address(); }
    static class Answer { int ChallengeQuestionId; String Answer; }
    static class ContactRec { long ContactId, CardId; String Nickname; }
    static class User {
        int UserId, HolderId;
        String Username, Password;
        boolean HasCurrentAgreement, IsGuest;
        Map<String, String> Passcodes = new HashMap<>(); // DeviceId to passcode
        List<Answer> ChallengeAnswers = new ArrayList<>();
        List<String> MobileRoles = new ArrayList<>(), Alerts = new ArrayList<>();
        List<ContactRec> Contacts = new ArrayList<>();
    }
    /** A card (AccountTypeId 1) or a goal (2); OwnerId 0: registered to no user. Features: 14 MoneyPak, 22 send to others, 27 removable. */
    static class Acct {
        long CardId;
        int AccountTypeId = 1, HolderId, OwnerId, OpeningBalance, AvailableBalance, PlanId, PlasticId;
        Integer goalAmount;
        String CardNumber, CVV, SSN, Status = "Active", Expiration, TransferId, DepositId, StandardAccountName = "Prepaid Card", goalImageId, goalDate;
        int[] SupportedAccountFeatures = {14, 22, 27};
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
        List<String> SystemAlerts = new ArrayList<>(), NewUserRoles = new ArrayList<>();
        Map<String, String> StaticContent = new HashMap<>();
        List<Holder> Holders = new ArrayList<>();
        List<User> Users = new ArrayList<>();
        List<Acct> Cards = new ArrayList<>();
        List<Txn> Transactions = new ArrayList<>();
        List<Xfer> Transfers = new ArrayList<>();
        List<MoneyPak> MoneyPaks = new ArrayList<>();
        List<JsonObject> DirectDepositForms = new ArrayList<>();
    }

    /** Applies the seed's transactions and transfers, oldest first, to the opening balances. */
    private void replaySeed() {
        for (Acct a : s.Cards) a.AvailableBalance = a.OpeningBalance;
        for (User u : s.Users) for (ContactRec c : u.Contacts) nextContactId = Math.max(nextContactId, c.ContactId + 1);
        for (Txn t : s.Transactions) t.at = when(t.TransactionDate);
        for (Xfer x : s.Transfers) x.deposit = when(x.DepositDate != null ? x.DepositDate : x.TransferDate);
        for (Xfer x : s.Transfers) x.at = when(x.TransferDate);
        List<Object> events = new ArrayList<>(s.Transactions);
        events.addAll(s.Transfers);
        events.sort(Comparator.comparingLong(o -> o instanceof Txn ? ((Txn) o).at : ((Xfer) o).at));
        s.Transactions = new ArrayList<>();
        s.Transfers = new ArrayList<>();
        for (Object e : events) {
            if (e instanceof Txn) {
                Txn t = (Txn) e;
                Acct a = acct(t.CardId);
                t.AvailableBalance = a.AvailableBalance += t.IsDeposit ? t.Amount : -t.Amount;
                s.Transactions.add(t);
            } else {
                Xfer x = (Xfer) e;
                Acct f = acct(x.FromCardId), to = acct(x.ToCardId);
                transfer(f, to, x.Amount, fee(f, to), x.Note, x.at, x.deposit);
            }
        }
    }

    // ---- HTTP

    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status, code;

        Fail(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    @Override
    public void handle(HttpExchange x) throws IOException {
        if (x.getRequestURI().getPath().startsWith("/ingo/")) {
            ingo.handle(x);
            return;
        }
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Object r;
            synchronized (this) {
                method = x.getRequestMethod();
                seg = x.getRequestURI().toString().replaceFirst("[?#].*", "").replaceAll("/+", "/").replaceFirst("^/", "").replaceFirst("/Endpoint\\.aspx$", "").split("/");
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                InputStream in = x.getRequestBody();
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
                body = buf.toString("UTF-8");
                settle();
                r = route(x.getRequestURI().getQuery());
                out = r instanceof byte[] ? (byte[]) r : (r instanceof String ? (String) r : gson.toJson(r == null ? m() : r)).getBytes(StandardCharsets.UTF_8);
            }
            if (r instanceof byte[]) type = "image/png";
            if (r instanceof String) type = "text/html; charset=utf-8";
        } catch (Fail f) {
            status = f.status;
            out = error(f.code, f.getMessage());
        } catch (JsonParseException | NumberFormatException | IllegalStateException | ClassCastException | UnsupportedOperationException e) {
            status = 400;
            out = error(2, "The request could not be read.");
        } catch (RuntimeException e) {
            status = 500;
            out = error(3, "The service failed: " + e);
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

    /** Matches "METHOD A/*" against the request; the * segments go to arg. */
    private boolean is(String pattern) {
        String[] p = pattern.split("[ /]");
        if (!p[0].equals(method) || p.length - 1 != seg.length) return false;
        List<String> a = new ArrayList<>();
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
        if (is("POST Agreement/*/Acceptance/*")) return acceptAgreement(auth(arg[1]), id(arg[0]));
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
        if (is("POST UnregisteredCredentialsValidation")) return newCredentials(str(json(), "Username"), str(json(), "Password"), true);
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

    // ---- sessions, users, credentials

    private User me() {
        return auth(arg[0]);
    }

    /** The token's user; each use extends the token's life. */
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
        String id = String.format("%032x", new BigInteger(128, random));
        sessions.put(id, ss);
        return m("IdentityTokenId", id, "SecondsToLive", s.TokenSecondsToLive, "Username", u.Username, "IsLimited", limited, "Cache", m("Profile", profile(u)));
    }

    private Object login(JsonObject c) {
        String name = str(c, "Username"), password = str(c, "Password"), passcode = str(c, "Passcode"), device = str(obj(c, "Device"), "DeviceId");
        if (!empty(password)) {
            User u = user(name);
            if (u == null || !password.equals(u.Password)) throw new Fail(401, 6, "The username or password is incorrect.");
            return token(u, false);
        }
        if (empty(passcode) || empty(device)) throw new Fail(400, 2, "Please enter your username and password.");
        for (User u : s.Users)
            if (passcode.equals(u.Passcodes.get(device)) && (empty(name) || name.equalsIgnoreCase(u.Username))) return token(u, false);
        throw new Fail(401, 6, "The passcode is incorrect.");
    }

    private Object limitedLogin(JsonObject b) {
        User u = owner(card(obj(b, "CardIdentifier"), true));
        JsonObject a = obj(b, "ChallengeAnswer");
        for (Answer x : u.ChallengeAnswers)
            if (x.ChallengeQuestionId == num(a, "ChallengeQuestionId") && x.Answer.equalsIgnoreCase(String.valueOf(str(a, "Answer")).trim())) return token(u, true);
        throw new Fail(401, 6, "The answer to the security question is incorrect.");
    }

    private Object questionForCard(JsonObject ci) {
        User u = owner(card(ci, true));
        JsonObject q = u.ChallengeAnswers.isEmpty() ? null : question(u.ChallengeAnswers.get(0).ChallengeQuestionId);
        if (q == null) throw new Fail(404, 6, "No security question is set up for this account.");
        return q;
    }

    private JsonObject question(int id) {
        for (JsonElement q : s.ChallengeQuestions) if (q.getAsJsonObject().get("ChallengeQuestionId").getAsInt() == id) return q.getAsJsonObject();
        return null;
    }

    private User owner(Acct c) {
        for (User u : s.Users) if (u.UserId == c.OwnerId) return u;
        throw new Fail(404, 6, "No account is registered for this card.");
    }

    private User user(String name) {
        for (User u : s.Users) if (u.Username.equalsIgnoreCase(String.valueOf(name).trim())) return u;
        return null;
    }

    private Acct card(JsonObject ci, boolean withSsn) {
        String number = digits(str(ci, "CardNumber")), cvv = String.valueOf(str(ci, "CVV")), ssn = digits(str(ci, "SSN"));
        if (number.length() != 16 || !cvv.matches("[0-9]{3}") || withSsn && ssn.length() != 9)
            throw new Fail(400, 2, "Please enter the 16-digit card number, the 3-digit CVV" + (withSsn ? " and the 9-digit SSN." : "."));
        for (Acct a : s.Cards) if (number.equals(a.CardNumber) && cvv.equals(a.CVV) && (!withSsn || ssn.equals(a.SSN))) return a;
        throw new Fail(404, 6, "The card details do not match our records.");
    }

    private Acct unregisteredCard(JsonObject ci) {
        Acct c = card(ci, true);
        if (c.OwnerId != 0) throw new Fail(409, 6, "This card is already registered.");
        return c;
    }

    private Object newCredentials(String name, String password, boolean passwordRequired) {
        if (name == null || !name.matches("\\w{6,32}") || name.matches("\\d{16}"))
            throw new Fail(400, 2, "Usernames are 6 to 32 letters, digits or underscores.");
        if (user(name) != null) throw new Fail(409, 6, "That username is already taken.");
        if (passwordRequired || password != null) checkPassword(password);
        return null;
    }

    private static void checkPassword(String p) {
        if (p == null || !p.matches("(?=^.{6,25}$)(?=.*[a-z])(?=.*[A-Z]).*"))
            throw new Fail(400, 2, "Passwords are 6 to 25 characters with an uppercase and a lowercase letter.");
    }

    /** A new user owning the card, with the seed's NewUserRoles. */
    private Object createAccount(JsonObject b) {
        Acct c = unregisteredCard(obj(b, "CardIdentifier"));
        JsonObject cr = obj(b, "Credentials");
        newCredentials(str(cr, "Username"), str(cr, "Password"), true);
        User u = new User();
        for (JsonElement e : b.has("ChallengeAnswers") ? b.getAsJsonArray("ChallengeAnswers") : new JsonArray()) {
            Answer a = gson.fromJson(e, Answer.class);
            for (Answer o : u.ChallengeAnswers) if (o.ChallengeQuestionId == a.ChallengeQuestionId) a.Answer = null;
            if (empty(a.Answer) || question(a.ChallengeQuestionId) == null) throw new Fail(400, 2, "Please answer three different security questions.");
            a.Answer = a.Answer.trim();
            u.ChallengeAnswers.add(a);
        }
        if (u.ChallengeAnswers.size() != 3) throw new Fail(400, 2, "Please answer three different security questions.");
        for (User o : s.Users) u.UserId = Math.max(u.UserId, o.UserId + 1);
        u.HolderId = c.HolderId;
        u.Username = str(cr, "Username");
        u.Password = str(cr, "Password");
        u.MobileRoles.addAll(s.NewUserRoles);
        s.Users.add(u);
        c.OwnerId = u.UserId;
        setPasscode(u, str(cr, "Passcode"), str(obj(b, "Device"), "DeviceId"));
        return token(u, false);
    }

    private Object updateCredentials(User u, JsonObject c) {
        String device = str(obj(c, "Device"), "DeviceId"), name = str(c, "Username"), password = str(c, "Password"), passcode = str(c, "Passcode");
        if (empty(device)) throw new Fail(400, 2, "The device is missing.");
        if (empty(name) && empty(password) && empty(passcode)) throw new Fail(400, 2, "There is nothing to change.");
        if (!empty(name) && !name.equalsIgnoreCase(u.Username)) newCredentials(name, null, false);
        if (!empty(password)) checkPassword(password);
        if (!empty(passcode) && !passcode.matches("[0-9]{4}")) throw new Fail(400, 2, "Passcodes are 4 digits.");
        if (!empty(name)) u.Username = name;
        if (!empty(password)) u.Password = password;
        setPasscode(u, passcode, device);
        return null;
    }

    /** A device keeps one passcode, that of the user who set it last. */
    private void setPasscode(User u, String passcode, String device) {
        if (empty(passcode) || empty(device)) return;
        for (User o : s.Users) o.Passcodes.remove(device);
        u.Passcodes.put(device, passcode);
    }

    private Holder holder(int id) {
        for (Holder h : s.Holders) if (h.HolderId == id) return h;
        return new Holder();
    }

    // ---- policies, profile, alerts, agreement

    private Object policies() {
        JsonObject p = new JsonParser().parse(s.Policies.toString()).getAsJsonObject();
        for (JsonElement e : p.has("TextBanners") ? p.getAsJsonArray("TextBanners") : new JsonArray()) {
            String u = str(e.getAsJsonObject(), "Url");
            if (u != null && !u.contains(":")) e.getAsJsonObject().addProperty("Url", url() + u);
        }
        p.add("Cache", gson.toJsonTree(m("Plans", s.Plans, "Plastics", s.Plastics, "TransferFees", s.TransferFees)));
        return p;
    }

    private Map<String, Object> profile(User u) {
        Holder h = holder(u.HolderId);
        List<Object> groups = new ArrayList<>();
        groups.add(group("Accounts", nav("My Cards", "cardList"), own(u, 2).isEmpty() ? null : nav("My Goals", "goalList")));
        groups.add(group("Move Money", nav("Send Money", "sendMoney"), nav("Add Money", "addMoney"),
                u.MobileRoles.contains(MONEYPAK) ? nav("Load a MoneyPak", "loadMoneyPak") : null,
                u.MobileRoles.contains(CHECK) ? nav("Deposit a Check", "loadCheck", "software.ingo") : null, nav("Direct Deposit", "directDepositForm")));
        groups.add(group("People", nav("Contacts", "contactList")));
        groups.add(group("Settings", nav("Security", "security"), m("title", "Call Customer Service", "action", "callCustomerService", "navTags", new String[]{"device.telephony"}),
                m("title", "Rate the App", "url", "market://details?id=com.solrotra.android", "navTags", new String[]{"store.google"}),
                m("title", "Rate the App on Amazon", "url", "amzn://apps/android?p=com.solrotra.android", "navTags", new String[]{"store.amazon"}),
                m("title", "Log Out", "action", "logout")));
        return m("FullName", h.FullName, "EmailAddress", h.EmailAddress, "StreetAddress", h.StreetAddress, "IsGuest", u.IsGuest, "CanAddCard", !u.IsGuest,
                "HasCurrentAgreement", u.HasCurrentAgreement, "MobileRoles", u.MobileRoles, "navItemGroups", groups);
    }

    private static Object group(String title, Object... items) {
        List<Object> list = new ArrayList<>();
        for (Object i : items) if (i != null) list.add(i);
        return m("title", title, "navItems", list);
    }

    private static Object nav(String title, String screen, String... tags) {
        return m("title", title, "screenIdentifier", screen, "navTags", tags);
    }

    private Object alerts(User u) {
        List<Object> out = new ArrayList<>();
        for (String a : s.SystemAlerts) out.add(m("IsPersonal", false, "DisplayText", a));
        for (String a : u.Alerts) out.add(m("IsPersonal", true, "DisplayText", a));
        return out;
    }

    private Object acceptAgreement(User u, long agreementId) {
        if (agreementId != s.Agreement.get("AgreementId").getAsLong()) throw new Fail(409, 6, "That agreement is no longer current.");
        u.HasCurrentAgreement = true;
        return cache("Profile", profile(u));
    }

    private Object verify(User u, JsonObject ci) {
        Acct c = null;
        for (Acct a : own(u, 1)) if (a.CardNumber.equals(digits(str(ci, "CardNumber"))) && a.CVV.equals(str(ci, "CVV"))) c = a;
        if (c == null) throw new Fail(400, 6, "The card number or CVV does not match a card on your account.");
        if (!u.MobileRoles.contains(UNRESTRICTED)) u.MobileRoles.add(UNRESTRICTED);
        return cache("Profile", profile(u));
    }

    private Object checkLoad(User u) {
        if (!u.MobileRoles.contains(CHECK)) throw new Fail(403, 5, "Check deposits are not available for your account.");
        String customerId = String.format("SOL%06d", u.UserId), sso = String.format("%032x", new BigInteger(128, random));
        SSO.put(customerId, sso);
        return m("ssoToken", sso, "customerId", customerId);
    }

    private Object log(User u, JsonObject b) {
        if (num(b, "LogTypeId") <= 0) throw new Fail(400, 2, "Unknown log type.");
        return null;
    }

    // ---- cards and goals

    private Acct acct(long id) {
        for (Acct a : s.Cards) if (a.CardId == id) return a;
        return null;
    }

    private List<Acct> own(User u, int type) {
        List<Acct> out = new ArrayList<>();
        for (Acct a : s.Cards) if (a.OwnerId == u.UserId && a.AccountTypeId == type) out.add(a);
        return out;
    }

    private Acct ownAcct(User u, long id) {
        Acct a = acct(id);
        if (a == null || a.OwnerId != u.UserId) throw new Fail(404, 6, "That account was not found on your profile.");
        return a;
    }

    private Map<String, Object> accounts(User u) {
        List<Object> cards = new ArrayList<>(), goals = new ArrayList<>();
        for (Acct a : own(u, 1))
            cards.add(m("CardId", a.CardId, "AvailableBalance", a.AvailableBalance, "Status", a.Status, "PlanId", a.PlanId, "PlasticId", a.PlasticId,
                    "CardNumberLastFour", last4(a), "Expiration", a.Expiration, "StandardAccountName", a.StandardAccountName, "StandardShortAccountName", "**" + last4(a),
                    "AccountTypeId", a.AccountTypeId, "SupportedAccountFeatures", a.SupportedAccountFeatures, "TransferId", a.TransferId, "DepositId", a.DepositId));
        for (Acct a : own(u, 2))
            goals.add(m("cardId", a.CardId, "AccountTypeId", a.AccountTypeId, "goalImageId", a.goalImageId, "standardAccountName", a.StandardAccountName,
                    "availableBalance", a.AvailableBalance, "supportedAccountFeatures", a.SupportedAccountFeatures, "goalAmount", a.goalAmount,
                    "goalDate", a.goalDate == null ? null : fmt(when(a.goalDate)).substring(0, 10)));
        return cache("Cards", cards, "goals", goals);
    }

    private Object addCard(User u, JsonObject ci) {
        Acct c = card(ci, true);
        if (c.OwnerId != 0) throw new Fail(409, 6, c.OwnerId == u.UserId ? "This card is already on your account." : "This card is registered to another account.");
        c.OwnerId = u.UserId;
        return accounts(u);
    }

    private Object removeCard(User u, long id) {
        Acct c = ownAcct(u, id);
        if (!feature(c, 27)) throw new Fail(403, 5, "This card can't be removed from your account.");
        for (Xfer x : s.Transfers) if ((x.FromCardId == id || x.ToCardId == id) && pending(x)) throw new Fail(409, 6, "This card has a pending transfer.");
        c.OwnerId = 0;
        return accounts(u);
    }

    private Object directDepositForm(User u, long id, JsonObject f) {
        ownAcct(u, id);
        boolean fax = num(f, "DeliveryType") == 1;
        if (empty(str(f, "CardholderFullName")) || obj(f, "CardholderStreetAddress") == null) throw new Fail(400, 2, "Cardholder name and address are required");
        if (!bool(f, "EntireCheck") && num(f, "PartialCheckAmount") <= 0) throw new Fail(400, 2, "Deposit amount is not valid");
        if (fax ? digits(str(f, "RecipientFaxNumber")).length() != 10 : !String.valueOf(str(f, "RecipientEmailAddress")).matches("[\\w.%+-]+@[\\w.-]+\\.[A-Za-z]{2,}"))
            throw new Fail(400, 2, fax ? "Fax number is invalid" : "Destination email is invalid");
        f.addProperty("CardId", id);
        f.addProperty("Username", u.Username);
        s.DirectDepositForms.add(f);
        return null;
    }

    // ---- contacts and search

    private List<Object> contacts(User u, boolean includeOwn) {
        List<Object> out = new ArrayList<>();
        for (Acct a : includeOwn ? own(u, 1) : new ArrayList<Acct>())
            out.add(m("CardId", a.CardId, "PlasticId", a.PlasticId, "Nickname", a.StandardAccountName, "CardDisplayText", "**" + last4(a),
                    "ContactImageId", holder(a.HolderId).ContactImageId, "IsOwnedByUser", true, "AccountTypeId", a.AccountTypeId, "HasSameSsn", true));
        for (ContactRec r : u.Contacts) {
            Acct a = acct(r.CardId);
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
        if (pathId != null && (pathId != cardId || r == null)) throw new Fail(404, 6, "That contact was not found.");
        if (pathId == null) {
            Acct a = acct(cardId);
            if (a == null || a.AccountTypeId != 1 || a.OwnerId == u.UserId) throw new Fail(404, 6, "No card of another cardholder has that id.");
            if (r != null) throw new Fail(409, 6, "That card is already one of your contacts.");
            r = new ContactRec();
            r.ContactId = nextContactId++;
            r.CardId = cardId;
            u.Contacts.add(r);
        }
        r.Nickname = nick.trim();
        return cache("Contacts", contacts(u, false));
    }

    private Object deleteContact(User u, long cardId) {
        if (!u.Contacts.remove(contact(u, cardId))) throw new Fail(404, 6, "That contact was not found.");
        return cache("Contacts", contacts(u, false));
    }

    /**
     * Active cards of other people matching the criteria. ResultType 0: none (Message); 1: several people,
     * a row each; 2: one person with several cards, a row per card; 3: one card.
     */
    private Object search(User u, JsonObject c) {
        int type = (int) num(c, "CriteriaType");
        String v = String.valueOf(str(c, "SearchValue")).trim(), last = str(c, "LastName"), city = str(c, "City"), state = str(c, "State");
        if (empty(str(c, "SearchValue"))) throw new Fail(400, 2, "You need to fill in the search field");
        if (type < 0 || type > 7 || type == 5) throw new Fail(400, 2, "Unknown search type " + type);
        Acct byId = type >= 6 ? acct(Long.parseLong(v)) : null;
        Map<Integer, List<Acct>> found = new LinkedHashMap<>();
        for (Acct a : s.Cards) {
            if (a.AccountTypeId != 1 || a.OwnerId == u.UserId || sameSsn(u.UserId, a) || !active(a)) continue;
            Holder h = holder(a.HolderId);
            String[] name = h.FullName.trim().split("\\s+");
            boolean hit = type == 0 ? v.equals(a.DepositId) || digits(v).equals(a.CardNumber)
                    : type == 1 ? v.equalsIgnoreCase(h.EmailAddress)
                    : type == 2 ? v.equalsIgnoreCase(a.TransferId)
                    : type == 3 ? (empty(last) ? v.equalsIgnoreCase(h.FullName) : name[0].equalsIgnoreCase(v) && name[name.length - 1].equalsIgnoreCase(last.trim()))
                            && (empty(city) || city.trim().equalsIgnoreCase(h.StreetAddress.City)) && (empty(state) || state.trim().equalsIgnoreCase(h.StreetAddress.State))
                    : type == 4 ? phone(v).length() == 10 && phone(v).equals(phone(h.Phone))
                    : type == 6 ? a == byId
                    : byId != null && a.HolderId == byId.HolderId;
            if (!hit) continue;
            if (!found.containsKey(a.HolderId)) found.put(a.HolderId, new ArrayList<Acct>());
            found.get(a.HolderId).add(a);
        }
        List<Object> rows = new ArrayList<>();
        for (List<Acct> cards : found.values())
            for (Acct a : found.size() > 1 ? cards.subList(0, 1) : cards) {
                Holder h = holder(a.HolderId);
                String[] name = h.FullName.split(" ");
                rows.add(m("CardId", a.CardId, "FullName", h.FullName, "Nickname", name[0], "ShortName", name[0] + " " + name[name.length - 1].charAt(0) + ".",
                        "Location", h.StreetAddress.City + ", " + h.StreetAddress.State, "ContactImageId", h.ContactImageId, "PlasticId", a.PlasticId, "PlasticDisplayText", last4(a)));
            }
        int result = found.isEmpty() ? 0 : found.size() > 1 ? 1 : rows.size() > 1 ? 2 : 3;
        return m("ResultType", result, "CardHolders", rows, "Message", result == 0 ? "No cardholder matched your search." : null);
    }

    // ---- transactions and transfers

    private Object transactions(User u, long cardId) {
        ownAcct(u, cardId);
        List<Txn> list = new ArrayList<>();
        for (Txn t : s.Transactions) if (t.CardId == cardId) list.add(0, t);
        list.sort((a, b) -> Long.compare(b.at, a.at));
        List<Object> out = new ArrayList<>();
        for (Txn t : list)
            out.add(m("TransactionDate", fmt(t.at), "DisplayText", t.DisplayText, "Amount", t.Amount, "AvailableBalance", t.AvailableBalance,
                    "IsPending", t.IsPending, "IsDeposit", t.IsDeposit));
        return out;
    }

    /** An own card's transfers, or those between a contact's card and the user; IsDeposit: money went to that card. */
    private Object transfers(User u, long cardId, boolean ownCard) {
        if (ownCard) ownAcct(u, cardId);
        else if (contact(u, cardId) == null) throw new Fail(404, 6, "That contact was not found.");
        List<Object> out = new ArrayList<>();
        for (int i = s.Transfers.size() - 1; i >= 0; i--) {
            Xfer x = s.Transfers.get(i);
            Acct f = acct(x.FromCardId), to = acct(x.ToCardId);
            boolean shown = ownCard ? x.FromCardId == cardId || x.ToCardId == cardId
                    : x.FromCardId == cardId && to.OwnerId == u.UserId || x.ToCardId == cardId && f.OwnerId == u.UserId;
            if (shown)
                out.add(m("TransferId", x.TransferId, "FromCardId", x.FromCardId, "ToCardId", x.ToCardId, "FromPlasticId", f.PlasticId, "ToPlasticId", to.PlasticId,
                        "Amount", x.Amount, "Note", x.Note == null ? "" : x.Note, "DepositDate", fmt(x.deposit), "TransferDate", fmt(x.at),
                        "Status", x.Canceled ? "Canceled" : pending(x) ? "Pending" : "Complete", "IsCancellable", pending(x) && f.OwnerId == u.UserId,
                        "IsDeposit", x.ToCardId == cardId, "IsOwnedByUser", f.OwnerId == u.UserId && to.OwnerId == u.UserId,
                        "FromIsOwnedByUser", f.OwnerId == u.UserId, "FromDisplayText", name(u, f), "FromLastFour", last4(f),
                        "ToIsOwnedByUser", to.OwnerId == u.UserId, "ToDisplayText", name(u, to), "ToLastFour", last4(to)));
        }
        return out;
    }

    private String name(User u, Acct a) {
        ContactRec r = contact(u, a.CardId);
        return a.OwnerId == u.UserId ? a.StandardAccountName : r != null ? r.Nickname : holder(a.HolderId).FullName;
    }

    private boolean pending(Xfer x) {
        return !x.Canceled && x.deposit > now();
    }

    /** To others: needs the unrestricted role, feature 22 and, unless same SSN, the sender's CVV. A later DepositDate: pending. */
    private Object createTransfer(User u, JsonObject b) {
        int amount = (int) num(b, "Amount");
        Acct f = ownAcct(u, num(b, "FromCardId")), to = acct(num(b, "ToCardId"));
        if (amount <= 0) throw new Fail(400, 2, "Invalid Amount");
        if (to == null || to.OwnerId != u.UserId && to.AccountTypeId != 1) throw new Fail(404, 6, "The account you are sending to was not found.");
        if (f == to) throw new Fail(400, 2, "Your 'To' card must be different than your 'From' card.");
        if (!active(f) || !active(to)) throw new Fail(409, 6, "Both accounts must be active to transfer money.");
        if (to.OwnerId != u.UserId) {
            if (!u.MobileRoles.contains(UNRESTRICTED)) throw new Fail(403, 5, "Please verify your card before sending money to others.");
            if (!feature(f, 22)) throw new Fail(403, 5, "Your " + f.StandardAccountName + " account can only transfer money to other accounts you own.");
            if (!sameSsn(u.UserId, to) && !String.valueOf(f.CVV).equals(str(obj(b, "Confirmation"), "Value")))
                throw new Fail(400, 6, "The CVV does not match the card you are sending from.");
        }
        long deposit = now(), today = parseDay(fmt(deposit)), day = empty(str(b, "DepositDate")) ? today : parseDay(str(b, "DepositDate"));
        if (day < today) throw new Fail(400, 2, "The transfer date can't be in the past.");
        int fee = fee(f, to);
        if (f.AvailableBalance < amount + fee) throw new Fail(409, 6, "Not enough money for the transfer and its fee.");
        transfer(f, to, amount, fee, str(b, "Note"), deposit, day > today ? day : deposit);
        return accounts(u);
    }

    /** Moves the money now, or holds it on the sender and credits the receiver when due (see settle). */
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

    /** Before each request: due pending credits reach the balance; due held debits stop being pending. */
    private void settle() {
        for (Txn t : s.Transactions)
            if (t.IsPending && t.due > 0 && t.due <= now()) {
                t.IsPending = false;
                if (t.IsDeposit) t.AvailableBalance = acct(t.CardId).AvailableBalance += t.Amount;
            }
    }

    /** Refunds amount and fee and drops the transfer's transactions. */
    private Object cancelTransfer(User u, long id) {
        for (Xfer x : s.Transfers)
            if (x.TransferId == id) {
                Acct f = acct(x.FromCardId);
                if (f.OwnerId != u.UserId) throw new Fail(403, 5, "Only the sender can cancel a transfer.");
                if (!pending(x)) throw new Fail(409, 6, "Only pending transfers can be canceled.");
                x.Canceled = true;
                f.AvailableBalance += x.Amount + x.Fee;
                s.Transactions.removeIf(t -> t.TransferId != null && t.TransferId == x.TransferId);
                return accounts(u);
            }
        throw new Fail(404, 6, "That transfer was not found.");
    }

    /** Matched as the app does: account types, and target owned by the sender or of the same SSN. */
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
        for (Acct o : s.Cards) if (userId != 0 && o.OwnerId == userId && a.SSN != null && a.SSN.equals(o.SSN)) return true;
        return false;
    }

    private static boolean active(Acct a) {
        return "Active".equalsIgnoreCase(a.Status);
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

    // ---- cash loads, images, pages

    /**
     * MoneyPak: ResultTypeId 2 refused (with customer service), 1 whole amount, 3 more than
     * MoneyPakLoadLimit: the limit now and the rest a day later, performed only with ApproveSplit.
     */
    private Object cashLoad(User u, JsonObject b, boolean perform) {
        if (!u.MobileRoles.contains(MONEYPAK)) throw new Fail(403, 5, "MoneyPak loads are not available for your account.");
        String number = str(b, "SourceInstrument");
        if (empty(number)) throw new Fail(400, 2, "Please enter the MoneyPak number");
        Acct c = ownAcct(u, num(b, "TargetCardId"));
        MoneyPak p = null;
        for (MoneyPak x : s.MoneyPaks) if (x.Number.equals(digits(number))) p = x;
        Map<String, Object> r = m("SourceTypeId", b.has("SourceTypeId") ? num(b, "SourceTypeId") : 6, "SourceInstrument", number, "TargetCardId", c.CardId,
                "ApproveSplit", bool(b, "ApproveSplit"));
        String refused = p == null ? "We could not find a MoneyPak with that number." : p.Used ? "This MoneyPak has already been loaded."
                : p.Refused != null ? p.Refused : c.AccountTypeId != 1 || !feature(c, 14) || !active(c) ? "This card can't be loaded with a MoneyPak." : null;
        if (refused != null) {
            r.putAll(m("ResultTypeId", 2, "Message", "<p>" + refused + "</p>", "CustomerServiceNumber", str(s.Policies, "CustomerServicePhoneNumber"),
                    "CustomerServiceLabel", s.CustomerServiceLabel));
            return r;
        }
        int now = s.MoneyPakLoadLimit > 0 ? Math.min(p.Amount, s.MoneyPakLoadLimit) : p.Amount, rest = p.Amount - now;
        r.putAll(m("TotalAmount", p.Amount, "InitialAmount", now, "RemainingAmount", rest, "ResultTypeId", rest > 0 ? 3 : 1));
        if (!perform || rest > 0 && !bool(b, "ApproveSplit")) {
            r.put("Message", rest > 0 ? "<p>This MoneyPak holds " + money(p.Amount) + ": " + money(now) + " loads today and " + money(rest) + " tomorrow.</p>"
                    : "<p>Load " + money(now) + " onto card **" + last4(c) + "?</p>");
            return r;
        }
        p.Used = true;
        String text = "MoneyPak load ..." + p.Number.substring(p.Number.length() - 4);
        c.AvailableBalance += now;
        txn(c, now(), text, now, true, false, null, 0);
        if (rest > 0) txn(c, now() + DAY, text, rest, true, true, null, now() + DAY);
        r.putAll(m("ResultTypeId", 1, "Message", "<p>" + money(now) + " was loaded onto card **" + last4(c) + "." + (rest > 0 ? " " + money(rest) + " follows tomorrow." : "")
                + "</p>", "Cache", accounts(u).get("Cache")));
        return r;
    }

    private static String money(int pennies) {
        return String.format(Locale.US, "$%,.2f", pennies / 100.0);
    }

    /** A solid PNG: colour from kind and id; plastics sized by their orientation, others square. */
    private byte[] image(String kind, String id) {
        if (!kind.matches("PlasticImage|ContactImage|GoalImage")) throw new Fail(404, 2, "No image kind " + kind);
        long o = 10;
        for (JsonElement e : kind.equals("PlasticImage") ? s.Plastics : new JsonArray())
            if (id.equals(str(e.getAsJsonObject(), "orientedPlasticImageId"))) o = num(e.getAsJsonObject(), "plasticImageOrientation");
            else if (id.equals(str(e.getAsJsonObject(), "PlasticImageId"))) o = 1;
        int w = o == 1 ? 320 : 202, h = o == 2 ? 320 : 202, rgb = Color.HSBtoRGB(((kind + id).hashCode() & 0xff) / 255f, 0.55f, 0.8f);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private String content(String key) {
        String html = s.StaticContent.get(key);
        if (html == null) throw new Fail(404, 2, "No page " + key);
        return html.replace("${CustomerServicePhoneNumber}", String.valueOf(str(s.Policies, "CustomerServicePhoneNumber")))
                .replace("${MoneyPakLoadLimit}", money(s.MoneyPakLoadLimit));
    }

    // ---- helpers

    private JsonObject json() {
        return body.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(body).getAsJsonObject();
    }

    private static Map<String, Object> cache(Object... kv) {
        return m("Cache", m(kv));
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static long num(JsonObject o, String k) {
        String v = str(o, k);
        return empty(v) ? 0 : new BigDecimal(v).longValue();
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

    /** Local midnight of a date sent as "yyyy-MM-dd...". */
    static long parseDay(String v) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(v.substring(0, Math.min(10, v.length()))).getTime();
        } catch (ParseException e) {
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

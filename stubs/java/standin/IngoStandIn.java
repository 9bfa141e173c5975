// A stand-in for the check-deposit SDK's server, which can't be had here: its JSON calls (server_url + method) and REST calls (card art, check images, cards) under /ingo/, on state in memory seeded from stubs/data/ingo-service.json.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import javax.imageio.ImageIO;

/**
 * Served by MobileServiceStandIn for paths under /ingo/, so that AuthenticateCustomerSSO accepts
 * exactly the ssoToken that the app's check-load authentication issued. Every JSON reply is HTTP
 * 200 with errorCode (0 = success) and errorMessage; 11103 is an unknown or expired session.
 */
class IngoStandIn {
    static final int IN_MINUTES = 100, IN_DAYS = 200, REVIEW_STEPS = 3;
    static final long SESSION_MS = 15 * 60000L;

    static class Partner { String partnerConnectId, partnerConnectToken, partnerName; }
    static class Card { String cardId, lastFourDigits, expirationMonthYear, hashId, cardNickname; long currentCardMax, currentCardMin = 500; int issuerType; }
    static class Customer {
        String customerId, firstName, lastName, email;
        int kycStatus = 200;
        String acceptedPrivacy, acceptedTerms;
        List<Card> cards = new ArrayList<>();
        List<Map<String, String>> kycDocuments = new ArrayList<>();
    }
    static class Doc { String id, version, text; }
    static class Promo { String code; long off; int percentOff; }
    static class Fees { long minutesFixedMinFee, daysFixedMinFee; int minutesPercentGovernment, minutesPercent, daysPercent; long inMinutesMaximum, unverifiedMaximum; }
    static class Question { String questionType, question, answer1, answer2, answer3, answer4, answer5; }
    static class Seed {
        List<Partner> Partners = new ArrayList<>();
        Map<String, String> Properties = new LinkedHashMap<>();
        List<Customer> Customers = new ArrayList<>();
        Doc Terms, Privacy;
        Fees Fees;
        List<Promo> Promos = new ArrayList<>();
        List<Question> KycQuestions = new ArrayList<>();
        Map<String, String> KycAnswers = new HashMap<>();
        List<String> AllowedBins = new ArrayList<>();
    }
    static class Session { Partner partner; Customer customer; long expires; }
    static class Attempt { String id; Map<Integer, byte[]> images = new HashMap<>(); Boolean valid; }
    static class Txn {
        String transactionId, cardId, promoCode, cancelReason, cancelLocation, createdOn, expectedLoadDate;
        Customer customer;
        long amount, fee, promoAmount;
        int type, state = 1, processingStatus = 1000, loadStatus = 1000, reviewChunks, declineReasonCode;
        boolean franked;
        String declineReasonMessage;
        List<Attempt> attempts = new ArrayList<>();
    }

    private final Gson gson;
    private final Seed s;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Txn> txns = new LinkedHashMap<>();
    private long nextId = 5001;

    IngoStandIn(Gson gson) throws IOException {
        this.gson = gson;
        String file = System.getProperty("standin.ingoServiceData", "stubs/data/ingo-service.json");
        s = gson.fromJson(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8), Seed.class);
    }

    synchronized void handle(HttpExchange x) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = x.getRequestBody();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        String path = x.getRequestURI().getPath().replaceAll("/+", "/").toLowerCase(Locale.US), query = x.getRequestURI().getQuery();
        Object r;
        int status = 200;
        try {
            r = route(x.getRequestMethod(), path, query == null ? "" : query, x.getRequestHeaders().getFirst("SessionId"), buf.toByteArray());
        } catch (Refusal f) {
            r = reply(f.code, f.getMessage());
        } catch (RuntimeException e) {
            r = reply(50000, "The service failed: " + e);
        }
        if (r == null) status = 404;
        byte[] out = r instanceof byte[] ? (byte[]) r : gson.toJson(r == null ? reply(50000, "Not found") : r).getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", r instanceof byte[] ? "image/jpeg" : "application/json; charset=utf-8");
        x.sendResponseHeaders(status, out.length);
        OutputStream os = x.getResponseBody();
        os.write(out);
        os.close();
    }

    static class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private Object route(String method, String path, String query, String sessionId, byte[] body) {
        if (path.equals("/ingo/issystemavailable")) return reply(0, null);
        String json = "/ingo/spykemobileservice2.svc/json/", rest = "/ingo/mobileservices.svc/";
        if (path.startsWith(json) && method.equals("POST")) {
            JsonObject q = body.length == 0 ? new JsonObject() : gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
            return call(path.substring(json.length()), q, sessionId);
        }
        if (!path.startsWith(rest)) return null;
        String[] seg = path.substring(rest.length()).split("/");
        Map<String, String> p = params(query);
        if (seg[0].equals("cards") && seg.length == 1) return cards(customer(sessionId));
        if (seg[0].equals("cards") && seg.length == 3 && seg[1].equals("cardart")) { session(sessionId); return cardArt(seg[2]); }
        if (seg[0].equals("transaction") && seg.length == 3) {
            Txn t = txn(customer(sessionId), seg[1]);
            if (seg[2].equals("frankedimage")) return franked(t, body);
            int side = Integer.parseInt(p.getOrDefault("imageside", "0"));
            if (method.equals("POST")) {
                Attempt a = attempt(t, p.get("transactionattemptid"));
                if (body.length == 0) throw new Refusal(30001, "The picture was empty. Please take it again.");
                a.images.put(side, body);
                a.valid = null;
                return reply(0, null);
            }
            for (int i = t.attempts.size() - 1; i >= 0; i--) if (t.attempts.get(i).images.containsKey(side)) return t.attempts.get(i).images.get(side);
            return null;
        }
        return null;
    }

    private Object call(String m, JsonObject q, String sessionId) {
        switch (m) {
            case "authenticatepartner": return authenticatePartner(q);
            case "getapplicationproperties": {
                session(sessionId);
                List<Object> values = new ArrayList<>();
                for (Map.Entry<String, String> e : s.Properties.entrySet()) values.add(m("key", e.getKey(), "value", e.getValue()));
                return ok("values", values);
            }
            case "authenticatecustomersso": return authenticateCustomer(session(sessionId), q);
        }
        Customer c = customer(sessionId);
        switch (m) {
            case "getregisteredcards": return cards(c);
            case "getcustomerprofile": return ok("customer", customerInfo(c));
            case "getprivacypolicy": return ok("version", s.Privacy.version, "privacyPolicyId", s.Privacy.id, "privacyPolicy", s.Privacy.text);
            case "gettermsandconditions": return ok("version", s.Terms.version, "termsAndConditionsId", s.Terms.id, "termsAndConditions", s.Terms.text);
            case "acceptprivacypolicy": c.acceptedPrivacy = accept(s.Privacy, str(q, "privacyPolicyId"), str(q, "version")); return reply(0, null);
            case "accepttermsandconditions": c.acceptedTerms = accept(s.Terms, str(q, "termsAndConditionsId"), str(q, "version")); return reply(0, null);
            case "createtransaction": return createTransaction(c, q);
            case "createtransactionattempt": { Txn t = txn(c, str(q, "transactionId")); return ok("value", newAttempt(t).id); }
            case "validateimages": return validateImages(c, q);
            case "persisttransactionandgetfees": return persist(c, q);
            case "addpromocode": return addPromo(c, q);
            case "processtransaction": return process(c, q);
            case "getreviewstatus": return reviewStatus(txn(c, str(q, "transactionId")));
            case "canceltransaction": return cancel(c, q);
            case "gettransactionhistory": return history(c);
            case "uploadkycdocument": return uploadKyc(c, q.getAsJsonObject("kycDocument"));
            case "validatecustomerkycquestions": return validateKyc(c, q);
            case "isbinallowed": return ok("value", binAllowed(str(q, "binNumber")));
            case "registercard": return registerCard(c, q);
            case "deletecard": c.cards.remove(card(c, str(q, "cardId"))); return reply(0, null);
            case "updatecardnickname": card(c, str(q, "cardId")).cardNickname = str(q, "cardNickname"); return reply(0, null);
            case "updatecardexpiration": return updateExpiration(card(c, str(q, "cardId")), str(q, "expirationMonthYear"));
            default: throw new Refusal(50000, "Unknown method " + m);
        }
    }

    // ---- sessions

    private Object authenticatePartner(JsonObject q) {
        for (Partner p : s.Partners) {
            if (p.partnerConnectId.equals(str(q, "partnerConnectId")) && p.partnerConnectToken.equals(str(q, "partnerConnectToken"))) {
                Session n = new Session();
                n.partner = p;
                return ok("isAuthenticated", true, "sessionId", open(n), "partnerName", p.partnerName);
            }
        }
        throw new Refusal(11102, "The partner could not be authenticated.");
    }

    private Object authenticateCustomer(Session partner, JsonObject q) {
        String customerId = str(q, "customerId");
        if (!MobileServiceStandIn.isValidSso(customerId, str(q, "ssoToken"))) throw new Refusal(11102, "Your sign-in has expired. Please start again.");
        if (q.get("geoLatitude").getAsDouble() == 0 && q.get("geoLongitude").getAsDouble() == 0) throw new Refusal(-1337, "Your location is needed to deposit a check.");
        Customer c = null;
        for (Customer k : s.Customers) if (k.customerId.equals(customerId)) c = k;
        if (c == null) throw new Refusal(11102, "This customer is not enrolled for check deposits.");
        Session n = new Session();
        n.partner = partner.partner;
        n.customer = c;
        return ok("isAuthenticated", true, "sessionId", open(n), "partnerName", partner.partner.partnerName, "customerInfo", customerInfo(c),
                "showPrivacyPolicy", !s.Privacy.version.equals(c.acceptedPrivacy), "showTermsAndConditions", !s.Terms.version.equals(c.acceptedTerms),
                "hasTransactionsInFrankingPendingState", frankingPending(c));
    }

    private String open(Session n) {
        String id = UUID.randomUUID().toString();
        n.expires = System.currentTimeMillis() + SESSION_MS;
        sessions.put(id, n);
        return id;
    }

    private Session session(String id) {
        Session n = id == null ? null : sessions.get(id);
        if (n == null || n.expires < System.currentTimeMillis()) throw new Refusal(11103, "Your session has ended. Please sign in again.");
        n.expires = System.currentTimeMillis() + SESSION_MS;
        return n;
    }

    private Customer customer(String id) {
        Session n = session(id);
        if (n.customer == null) throw new Refusal(11103, "Your session has ended. Please sign in again.");
        return n.customer;
    }

    private static Map<String, Object> customerInfo(Customer c) {
        return m("customerId", c.customerId, "firstName", c.firstName, "lastName", c.lastName, "email", c.email, "isEmailVerified", true, "kycStatus", c.kycStatus);
    }

    private static String accept(Doc d, String id, String version) {
        if (!d.id.equals(id) || !d.version.equals(version)) throw new Refusal(11102, "This version is no longer current. Please read it again.");
        return version;
    }

    private Object cards(Customer c) {
        return ok("cards", c.cards);
    }

    /** A card's art: a plain card-shaped picture whose colour follows the issuer. */
    private byte[] cardArt(String hashId) {
        for (Customer c : s.Customers) for (Card k : c.cards) if (k.hashId.equalsIgnoreCase(hashId)) {
            BufferedImage img = new BufferedImage(86, 54, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            g.setColor(k.issuerType == 1 ? new Color(0x1A237E) : new Color(0xB71C1C));
            g.fillRect(0, 0, 86, 54);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        }
        return null;
    }

    // ---- transactions

    private Object createTransaction(Customer c, JsonObject q) {
        if (c.kycStatus == 300 || c.kycStatus == 400) throw new Refusal(11107, "We need to verify your identity before you deposit a check.");
        Txn t = new Txn();
        t.transactionId = String.valueOf(nextId++);
        t.customer = c;
        t.createdOn = iso(new Date());
        txns.put(t.transactionId, t);
        return ok("transactionId", t.transactionId, "transactionAttemptId", newAttempt(t).id);
    }

    private Attempt newAttempt(Txn t) {
        open(t);
        Attempt a = new Attempt();
        a.id = t.transactionId + "-" + (t.attempts.size() + 1);
        t.attempts.add(a);
        return a;
    }

    private Attempt attempt(Txn t, String id) {
        for (Attempt a : t.attempts) if (a.id.equals(id)) return a;
        throw new Refusal(11102, "Unknown transaction attempt.");
    }

    private Txn txn(Customer c, String id) {
        Txn t = id == null ? null : txns.get(id);
        if (t == null || t.customer != c) throw new Refusal(11102, "Unknown transaction.");
        return t;
    }

    private static void open(Txn t) {
        if (t.processingStatus == 1007) throw new Refusal(11102, "This deposit was cancelled.");
        if (t.state >= 3) throw new Refusal(11102, "This deposit is already being processed.");
    }

    /** Both sides must be uploaded for the attempt and be readable pictures in landscape, as a check is. */
    private Object validateImages(Customer c, JsonObject q) {
        String attemptId = str(q, "transactionAttemptId");
        Txn t = txn(c, attemptId.substring(0, attemptId.lastIndexOf('-')));
        Attempt a = attempt(t, attemptId);
        String problem = null;
        for (int side = 0; side < 2 && problem == null; side++) {
            byte[] img = a.images.get(side);
            BufferedImage picture = null;
            try {
                picture = img == null ? null : ImageIO.read(new ByteArrayInputStream(img));
            } catch (IOException e) {
                picture = null;
            }
            String which = side == 0 ? "front" : "back";
            if (img == null) problem = "The " + which + " of the check has not arrived. Please take it again.";
            else if (picture == null) problem = "The picture of the " + which + " of the check can't be read. Please take it again.";
            else if (picture.getWidth() <= picture.getHeight()) problem = "The " + which + " of the check must be photographed sideways, filling the frame.";
        }
        a.valid = problem == null;
        if (problem != null) return ok("errorCode", 30001, "errorMessage", problem, "isImageValid", false, "transactionAttemptId", newAttempt(t).id);
        t.amount = q.get("amount").getAsLong();
        return ok("isImageValid", true, "transactionAttemptId", a.id);
    }

    private Object persist(Customer c, JsonObject q) {
        Txn t = txn(c, str(q, "transactionId"));
        open(t);
        if (t.attempts.isEmpty() || !Boolean.TRUE.equals(t.attempts.get(t.attempts.size() - 1).valid)) throw new Refusal(11102, "The check pictures have not been accepted yet.");
        long amount = q.get("amount").getAsLong();
        if (amount < 500) throw new Refusal(11102, "The amount must be at least $5.00.");
        t.amount = amount;
        t.state = 2;
        return fees(t);
    }

    private Object addPromo(Customer c, JsonObject q) {
        Txn t = txn(c, str(q, "transactionId"));
        open(t);
        String code = str(q, "promoCode");
        Promo found = null;
        for (Promo p : s.Promos) if (p.code.equalsIgnoreCase(code)) found = p;
        if (found == null) throw new Refusal(11102, "The promo code " + code + " is not valid.");
        t.promoCode = found.code;
        return fees(t);
    }

    /** Fee for one timing option and check kind: a percentage of the amount, at least the option's fixed minimum. */
    long fee(long amount, int type, boolean government) {
        Fees f = s.Fees;
        if (type == IN_DAYS) return f.daysPercent == 0 ? 0 : Math.max(f.daysFixedMinFee, amount * f.daysPercent / 100);
        return Math.max(f.minutesFixedMinFee, amount * (government ? f.minutesPercentGovernment : f.minutesPercent) / 100);
    }

    /** The promo's discount on a fee: never more than the fee itself. */
    long promo(String code, long fee) {
        if (code == null) return 0;
        for (Promo p : s.Promos) if (p.code.equalsIgnoreCase(code)) return Math.min(fee, p.off + fee * p.percentOff / 100);
        return 0;
    }

    private Object fees(Txn t) {
        List<Object> timing = new ArrayList<>();
        for (int type : new int[] { IN_MINUTES, IN_DAYS }) {
            List<Object> fees = new ArrayList<>();
            for (int kind = 0; kind < 2; kind++) {
                long fee = fee(t.amount, type, kind == 0), off = promo(t.promoCode, fee);
                fees.add(m("feeType", kind, "fee", fee, "promoAmount", off, "netLoadAmount", t.amount - fee + off));
            }
            timing.add(m("transactionType", type, "fixedMinFee", type == IN_DAYS ? s.Fees.daysFixedMinFee : s.Fees.minutesFixedMinFee, "fees", fees));
        }
        return ok("transactionId", t.transactionId, "amount", t.amount, "processingFees", timing);
    }

    private Object process(Customer c, JsonObject q) {
        Txn t = txn(c, str(q, "transactionId"));
        open(t);
        if (t.state != 2) throw new Refusal(11102, "The fees have not been shown for this deposit.");
        Card card = null;
        for (Card k : c.cards) if (k.cardId.equals(str(q, "cardId"))) card = k;
        if (card == null) throw new Refusal(11102, "Unknown card.");
        int type = q.get("transactionType").getAsInt();
        if (type != IN_MINUTES && type != IN_DAYS) throw new Refusal(11102, "Unknown funds timing.");
        t.cardId = card.cardId;
        t.type = type;
        t.fee = fee(t.amount, type, false);
        t.promoAmount = promo(t.promoCode, t.fee);
        t.state = 3;
        t.processingStatus = 1005;
        if (t.amount > card.currentCardMax) decline(t, 1, "The amount is over this card's limit of " + dollars(card.currentCardMax) + ".");
        else if (c.kycStatus == 400 || c.kycStatus == 500) throw new Refusal(11107, "We need to verify your identity before you deposit a check.");
        else if (c.kycStatus == 200 && t.amount > s.Fees.unverifiedMaximum) {
            t.state = 2;
            return ok("processingStatus", 1000, "requiresKyc", true, "kycQuestions", s.KycQuestions);
        }
        return ok("processingStatus", t.processingStatus, "requiresKyc", false, "isReviewRequired", t.declineReasonCode == 0,
                "declinedReasonCode", t.declineReasonCode, "declineReasonMessage", t.declineReasonMessage);
    }

    private static void decline(Txn t, int code, String message) {
        t.processingStatus = t.loadStatus = 1009;
        t.state = 4;
        t.declineReasonCode = code;
        t.declineReasonMessage = message;
    }

    /**
     * Each poll moves the review on one step: 1 images, 2 risk, 3 funding. At the risk step an
     * in-minutes deposit over the in-minutes maximum is declined; after the last step it is approved.
     */
    Object reviewStatus(Txn t) {
        if (t.state == 3 && t.processingStatus != 1014 && (t.reviewChunks < REVIEW_STEPS || t.franked)) {
            t.reviewChunks = Math.min(REVIEW_STEPS, t.reviewChunks + 1);
            if (t.reviewChunks == 2 && t.type == IN_MINUTES && t.amount > s.Fees.inMinutesMaximum)
                decline(t, 2, "Checks over " + dollars(s.Fees.inMinutesMaximum) + " can't be funded in minutes. Please choose in days.");
            else if (t.reviewChunks == REVIEW_STEPS && t.type == IN_MINUTES && !t.franked) t.processingStatus = 1014;
            else if (t.reviewChunks == REVIEW_STEPS) {
                t.state = 4;
                t.processingStatus = 1101;
                t.loadStatus = t.type == IN_MINUTES ? 1011 : 1005;
                t.expectedLoadDate = iso(new Date(System.currentTimeMillis() + (t.type == IN_MINUTES ? 0 : Long.parseLong(s.Properties.get("DelayTimeInDays")) * 86400000L)));
            }
        }
        List<Object> steps = new ArrayList<>();
        for (int i = 1; i <= REVIEW_STEPS; i++) steps.add(m("id", String.valueOf(i), "name", "Step " + i, "chunkCount", 1, "chunksCompleted", t.reviewChunks >= i ? 1 : 0));
        return ok("transactionData", data(t), "reviewSteps", steps);
    }

    private Object cancel(Customer c, JsonObject q) {
        Txn t = txn(c, str(q, "transactionId"));
        if (t.state >= 3 && t.processingStatus != 1014) throw new Refusal(11102, "This deposit can no longer be cancelled.");
        t.processingStatus = t.loadStatus = 1007;
        t.cancelReason = str(q, "cancelReason");
        t.cancelLocation = str(q, "cancelLocation");
        return reply(0, null);
    }

    private Object history(Customer c) {
        List<Object> found = new ArrayList<>();
        for (Txn t : txns.values()) if (t.customer == c && t.state >= 3) found.add(0, data(t));
        return ok("totalRecords", found.size(), "searchResults", found);
    }

    private Object uploadKyc(Customer c, JsonObject doc) {
        String content = str(doc, "documentContent");
        if (content == null || Base64.getDecoder().decode(content).length == 0) throw new Refusal(11102, "The picture was empty. Please take it again.");
        Map<String, String> kept = new HashMap<>();
        kept.put("fileName", str(doc, "fileName"));
        kept.put("documentType", doc.get("documentType").getAsString());
        c.kycDocuments.add(kept);
        if (c.kycDocuments.size() >= 3) c.kycStatus = 500;
        return reply(0, null);
    }

    /** In minutes, the funds go out only once the check, marked VOID, has been photographed again. */
    private Object franked(Txn t, byte[] body) {
        if (t.processingStatus != 1014) throw new Refusal(11102, "This deposit does not need the voided check.");
        if (body.length == 0) throw new Refusal(30001, "The picture was empty. Please take it again.");
        t.attempts.get(t.attempts.size() - 1).images.put(4, body);
        t.franked = true;
        t.processingStatus = 1005;
        return reply(0, null);
    }

    /** All answers must be the right ones: the customer is verified, or else needs manual verification. */
    private Object validateKyc(Customer c, JsonObject q) {
        boolean right = true;
        for (int i = 1; i <= s.KycQuestions.size(); i++) {
            Question k = s.KycQuestions.get(i - 1);
            right &= k.questionType.equals(str(q, "question" + i + "Type")) && s.KycAnswers.get(k.questionType).equals(str(q, "question" + i + "Answer"));
        }
        c.kycStatus = right ? 100 : 400;
        return ok("value", right);
    }

    private boolean binAllowed(String bin) {
        for (String b : s.AllowedBins) if (bin != null && bin.startsWith(b)) return true;
        return false;
    }

    private Object registerCard(Customer c, JsonObject q) {
        String number = str(q, "cardNumber");
        if (number == null || !number.matches("\\d{16}") || !binAllowed(number)) throw new Refusal(11102, "This card can't receive check deposits.");
        for (Card k : c.cards) if (k.hashId.equals(Integer.toHexString(number.hashCode()))) throw new Refusal(11102, "This card is already registered.");
        Card k = new Card();
        k.cardId = "C" + nextId++;
        k.lastFourDigits = number.substring(12);
        k.hashId = Integer.toHexString(number.hashCode());
        k.cardNickname = str(q, "cardNickname");
        k.currentCardMax = 100000;
        k.issuerType = 2;
        updateExpiration(k, str(q, "expirationMonthYear"));
        c.cards.add(k);
        return ok("cards", c.cards);
    }

    private Object updateExpiration(Card k, String mmyy) {
        if (mmyy == null || !mmyy.matches("(0[1-9]|1[0-2])\\d\\d")) throw new Refusal(11102, "The expiration date must be MMYY.");
        k.expirationMonthYear = mmyy;
        return reply(0, null);
    }

    private static Card card(Customer c, String cardId) {
        for (Card k : c.cards) if (k.cardId.equals(cardId)) return k;
        throw new Refusal(11102, "Unknown card.");
    }

    private boolean frankingPending(Customer c) {
        for (Txn t : txns.values()) if (t.customer == c && t.processingStatus == 1014) return true;
        return false;
    }

    private Map<String, Object> data(Txn t) {
        Card card = null;
        for (Card k : t.customer.cards) if (k.cardId.equals(t.cardId)) card = k;
        return m("transactionId", t.transactionId, "createdOn", t.createdOn, "amount", t.amount, "userEnteredAmount", t.amount,
                "loadAmount", t.loadStatus == 1007 || t.loadStatus == 1009 ? 0 : t.amount - t.fee + t.promoAmount, "fee", t.fee - t.promoAmount, "mobileTransactionTypeId", t.type, "state", t.state,
                "processingStatus", t.processingStatus, "loadStatus", t.loadStatus, "statusMessage", statusMessage(t), "expectedLoadDate", t.expectedLoadDate,
                "cardNickname", card == null ? null : card.cardNickname, "lastFourDigitsOfCard", card == null ? null : card.lastFourDigits,
                "declineReasonCode", t.declineReasonCode, "declineReasonMessage", t.declineReasonMessage);
    }

    /** The history's status line for the deposit's state. */
    private static String statusMessage(Txn t) {
        switch (t.processingStatus) {
            case 1007: return "Cancelled";
            case 1009: return "Declined";
            case 1014: return "Waiting for the voided check";
            case 1101: return t.loadStatus == 1011 ? "Funded" : "Approved";
            default: return "In review";
        }
    }

    // ---- helpers

    private static String iso(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(d);
    }

    private static String dollars(long cents) {
        return String.format(Locale.US, "$%,d.%02d", cents / 100, cents % 100);
    }

    private static Map<String, String> params(String query) {
        Map<String, String> p = new HashMap<>();
        for (String kv : query.split("&")) if (kv.contains("=")) p.put(kv.substring(0, kv.indexOf('=')).toLowerCase(Locale.US), kv.substring(kv.indexOf('=') + 1));
        return p;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Map<String, Object> reply(int code, String message) {
        return m("errorCode", code, "errorMessage", message);
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> r = reply(0, null);
        r.putAll(m(kv));
        return r;
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }
}

// Stand-in for the app's own PHP server (it can't be had): its endpoints over in-memory accounts.
// An account is found by its email (the AesCipher value); a request's SSAP must match its password
// as the app sends it (twice, or once for status.php), else the answer is HTTP 401.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

public class PhpServer extends StandIn {

    public static class Account {
        public final String password, im1, im2;
        public int level, earning, levelIncome, paytm;
        /** The day the level was reached: a level from an earlier day is cleared. */
        public LocalDate levelDay = LocalDate.now();
        public final JsonArray requests = new JsonArray();

        Account(String password, String im1, String im2) {
            this.password = password;
            this.im1 = im1;
            this.im2 = im2;
        }

        int levelToday() {
            if (!levelDay.equals(LocalDate.now())) {
                level = 0;
                levelDay = LocalDate.now();
            }
            return level;
        }
    }

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final String banner, interstitial, app;
    /** How long each answer is held back once it is made, as on a slow network (ms). */
    public volatile long delay;

    /** id.php answers the given banner, interstitial and app ad ids. */
    public PhpServer(int port, String banner, String interstitial, String app) throws IOException {
        super(port);
        this.banner = banner;
        this.interstitial = interstitial;
        this.app = app;
        for (String name : List.of("id", "register", "testEMAIL", "status", "task", "taskdelete", "level",
                "balance", "request", "history")) {
            http.createContext("/" + name + ".php", exchange -> {
                String body;
                try (InputStream in = exchange.getRequestBody()) {
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                JsonElement answer = answer(name, form(body));
                LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(delay));
                send(exchange, answer == null ? 401 : 200, answer == null ? message("message", "0") : answer);
            });
        }
    }

    /** The answer of the named endpoint, or null when the account or its SSAP doesn't match. */
    private synchronized JsonElement answer(String name, Map<String, String> form) {
        String email = form.getOrDefault("email", form.getOrDefault("u", form.get("number")));
        Account account = email == null ? null : accounts.get(email);
        String ssap = form.getOrDefault("SSAP", "");
        if (name.equals("id")) {
            return message("message1", banner, "message2", interstitial, "message3", app);
        } else if (name.equals("register")) {
            boolean added = email != null
                    && accounts.putIfAbsent(email, new Account(ssap, form.get("im1"), form.get("im2"))) == null;
            return message("message", added ? "1" : "2");
        } else if (account == null || !ssap.equals(name.equals("status")
                ? account.password : account.password + account.password)) {
            return name.equals("testEMAIL") ? message("message", "2") : null;
        }
        switch (name) {
            case "testEMAIL":
                return message("message", "1", "ed_email", email, "ed_name", account.password,
                        "ed_im1", account.im1, "ed_im2", account.im2,
                        "ed_tsk", String.valueOf(account.levelToday()), "ed_rfr", "");
            case "level":
                // One level more, to 3 at most, and Rs 2 for it
                if (account.levelToday() < 3) {
                    account.level++;
                    account.earning += 2;
                    account.levelIncome += 2;
                }
                return message("message", String.valueOf(account.level));
            case "balance":
                JsonArray balance = new JsonArray();
                balance.add(message("earning", String.valueOf(account.earning),
                        "level", String.valueOf(account.levelIncome), "paytm", String.valueOf(account.paytm)));
                JsonObject answer = new JsonObject();
                answer.add("balance", balance);
                return answer;
            case "request":
                int amount = Integer.parseInt(form.get("amt"));
                account.earning -= amount;
                account.paytm += amount;
                account.requests.add(message("no", String.valueOf(account.requests.size() + 1),
                        "status", "Pending", "amt", String.valueOf(amount), "date", form.get("dt")));
                return message("message", "Request sent", "balance", String.valueOf(account.earning));
            case "history":
                return account.requests;
            case "status":
                return message("message", "1");
            default:
                // task and taskdelete: the level of today, once an earlier day's is cleared
                return message("message", String.valueOf(account.levelToday()));
        }
    }

    private static JsonObject message(String... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            object.addProperty(pairs[i], pairs[i + 1]);
        }
        return object;
    }
}

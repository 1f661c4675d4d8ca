// Stand-in for the news service (it can't be reached from here): its top-headlines endpoint,
// answered from a file of articles, each tagged with its "country" and "category".
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

public class NewsServer extends StandIn {

    public NewsServer(Path articleFile, int port) throws IOException {
        super(port);
        JsonArray articles = new JsonParser().parse(Files.readString(articleFile)).getAsJsonArray();
        http.createContext("/v2/top-headlines", exchange -> {
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            JsonObject answer = new JsonObject();
            // Any non-empty apiKey passes here, whereas the real service also refuses a key it
            // doesn't know.
            if (query.getOrDefault("apiKey", "").isEmpty()) {
                answer.addProperty("status", "error");
                answer.addProperty("code", "apiKeyMissing");
                answer.addProperty("message", "Your API key is missing.");
                send(exchange, 401, answer);
                return;
            }
            JsonArray found = new JsonArray();
            for (JsonElement element : articles) {
                JsonObject article = element.getAsJsonObject().deepCopy();
                String country = article.remove("country").getAsString();
                String category = article.remove("category").getAsString();
                if (country.equals(query.get("country"))
                        && category.equals(query.getOrDefault("category", category))) {
                    found.add(article);
                }
            }
            answer.addProperty("status", "ok");
            answer.addProperty("totalResults", found.size());
            answer.add("articles", found);
            send(exchange, 200, answer);
        });
    }

}

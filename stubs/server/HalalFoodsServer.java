// Stand-in for the app's web service, which can't be had here: a small working replacement on the
// JDK's HTTP server, keeping users, products, votes, comments, reports and pictures in memory. It
// answers the endpoints of retro/WebService.java with the WebResponse envelope
// {"success", "message", "result"}. Start it with: java server.HalalFoodsServer PORT
package server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

public class HalalFoodsServer implements HttpHandler {

    static class User {
        String id, name, email, password;
    }

    static class Product {
        String id, userId, name, description, type, categoryId, imageId, code, datetime;
        String acceptRequest = "0";
        String status = "user";
        Map<String, String> votes = new HashMap<String, String>();
    }

    static class Comment {
        String id, productId, userId, text, datetime;
        Map<String, String> votes = new HashMap<String, String>();
    }

    private final Gson gson = new Gson();
    private final AtomicInteger ids = new AtomicInteger();
    private final List<User> users = new ArrayList<User>();
    private final List<Product> products = new ArrayList<Product>();
    private final List<Comment> comments = new ArrayList<Comment>();
    private final List<String> reports = new ArrayList<String>();
    private final Map<String, byte[]> images = new HashMap<String, byte[]>();
    private final Map<String, String> categories = new LinkedHashMap<String, String>();
    private HttpServer httpServer;

    public HalalFoodsServer() throws IOException {
        List<Map<String, String>> list = gson.fromJson(new String(Files.readAllBytes(new File("stubs/server/categories.json").toPath()), StandardCharsets.UTF_8),
                new TypeToken<List<Map<String, String>>>() {}.getType());
        for (Map<String, String> category : list)
            categories.put(category.get("category_id"), category.get("category_name"));
    }

    public static void main(String[] args) throws IOException {
        new HalalFoodsServer().start(Integer.parseInt(args[0]));
    }

    /** Starts on 127.0.0.1 at the port (0 picks a free one) and returns the port. */
    public int start(int port) throws IOException {
        httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        httpServer.createContext("/", this);
        httpServer.start();
        return httpServer.getAddress().getPort();
    }

    public void stop() {
        httpServer.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (exchange.getRequestMethod().equals("GET") && path.startsWith("/images/")) {
                byte[] image = images.get(path.substring("/images/".length()));
                send(exchange, image == null ? 404 : 200, "image/jpeg", image == null ? new byte[0] : image);
                return;
            }
            Map<String, Object> form = readForm(exchange);
            Map<String, Object> reply;
            synchronized (this) {
                reply = answer(path.endsWith("/") ? path : path + "/", form, "http://" + exchange.getRequestHeaders().getFirst("Host"));
            }
            if (reply == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, "application/json", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", new byte[0]);
        }
    }

    private Map<String, Object> answer(String path, Map<String, Object> form, String base) {
        String userId = text(form, "user_id");
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        if (path.equals("/users/createUser/")) {
            if (userByEmail(text(form, "email")) != null)
                return reply(false, "This email is already registered", null);
            User user = new User();
            user.id = nextId();
            user.name = text(form, "name");
            user.email = text(form, "email");
            user.password = text(form, "password");
            users.add(user);
            result.put("User", userJson(user));
            return reply(true, "Account created", result);
        } else if (path.equals("/users/loginuser/")) {
            User user = userByEmail(text(form, "email"));
            if (user == null || !user.password.equals(text(form, "password")))
                return reply(false, "Invalid email or password", null);
            result.put("User", userJson(user));
            return reply(true, "Logged in", result);
        } else if (path.equals("/users/forgotPassword/")) {
            return userByEmail(text(form, "email")) == null ? reply(false, "No account has this email", null)
                    : reply(true, "A new password has been sent to your email", null);
        } else if (path.equals("/products/getAllCategories/")) {
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            for (Map.Entry<String, String> category : categories.entrySet()) {
                Map<String, String> item = new LinkedHashMap<String, String>();
                item.put("category_id", category.getKey());
                item.put("category_name", category.getValue());
                list.add(item);
            }
            result.put("Categories", list);
        } else if (path.equals("/products/addProduct/")) {
            Product product = new Product();
            product.id = nextId();
            product.userId = userId;
            product.name = text(form, "title");
            product.description = text(form, "description");
            product.type = text(form, "type");
            product.categoryId = text(form, "category");
            product.code = text(form, "code");
            product.imageId = storeImage(form.get("product_image"));
            product.datetime = now();
            products.add(product);
            return reply(true, "Product added", null);
        } else if (path.equals("/homes/getHome/")) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (int i = products.size() - 1; i >= 0; i--)
                list.add(productJson(products.get(i), userId, base));
            result.put("Home", list);
        } else if (path.equals("/products/discussion/") || path.equals("/products/myPost/")) {
            boolean mine = path.equals("/products/myPost/");
            TreeMap<String, List<Map<String, Object>>> groups = new TreeMap<String, List<Map<String, Object>>>();
            for (Product product : products) {
                if (mine && !product.userId.equals(userId))
                    continue;
                String title = categories.get(product.categoryId);
                if (!groups.containsKey(title))
                    groups.put(title, new ArrayList<Map<String, Object>>());
                groups.get(title).add(productJson(product, userId, base));
            }
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map.Entry<String, List<Map<String, Object>>> group : groups.entrySet()) {
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("groupTitle", group.getKey());
                item.put("products", group.getValue());
                list.add(item);
            }
            result.put("ProductGroups", list);
        } else if (path.equals("/products/search/") || path.equals("/products/myPostSearch/")) {
            boolean mine = path.equals("/products/myPostSearch/");
            if (userId != null && userById(userId) == null)
                return reply(false, "No such user", null);
            String search = text(form, "search").toLowerCase();
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Product product : products) {
                if ((!mine || product.userId.equals(userId)) && product.name.toLowerCase().contains(search))
                    list.add(productJson(product, userId, base));
            }
            result.put("Search", list);
        } else if (path.equals("/products/scanProduct/")) {
            for (Product product : products) {
                if (product.code != null && product.code.equals(text(form, "scan_code")))
                    result.put("Product", productJson(product, null, base));
            }
            return reply(true, result.isEmpty() ? "No product has this code" : "Product found", result);
        } else if (path.equals("/products/voteProduct/")) {
            Product product = product(text(form, "product_id"));
            if (product == null || userById(userId) == null)
                return reply(false, "Your vote could not be recorded", null);
            product.votes.put(userId, text(form, "type"));
            result.put("halal", count(product.votes, "1"));
            result.put("notHalal", count(product.votes, "2"));
            result.put("dontKnow", count(product.votes, "3"));
            return reply(true, "Your vote has been recorded", result);
        } else if (path.equals("/products/editProduct/")) {
            Product product = product(text(form, "product_id"));
            if (product == null)
                return reply(false, "No such post", null);
            if (form.containsKey("product_title"))
                product.name = text(form, "product_title");
            if (form.containsKey("description"))
                product.description = text(form, "description");
            if (form.containsKey("product_image"))
                product.imageId = storeImage(form.get("product_image"));
            return reply(true, "Post updated", null);
        } else if (path.equals("/products/deleteProduct/")) {
            Product product = product(text(form, "product_id"));
            if (product == null)
                return reply(false, "No such post", null);
            products.remove(product);
            for (int i = comments.size() - 1; i >= 0; i--) {
                if (comments.get(i).productId.equals(product.id))
                    comments.remove(i);
            }
            return reply(true, "Post deleted", null);
        } else if (path.equals("/products/savePostRequest/")) {
            Product product = product(text(form, "product_id"));
            if (product == null)
                return reply(false, "No such post", null);
            product.acceptRequest = "request";
            return reply(true, "Your request has been sent", null);
        } else if (path.equals("/products/abuseProduct/") || path.equals("/comments/abuseComment/")) {
            reports.add(path + " " + text(form, "product_id") + text(form, "comment_id") + " by " + userId);
            return reply(true, "Thank you, your report has been sent", null);
        } else if (path.equals("/comments/addComment/")) {
            if (product(text(form, "product_id")) == null || userById(userId) == null)
                return reply(false, "Your comment could not be added", null);
            Comment comment = new Comment();
            comment.id = nextId();
            comment.productId = text(form, "product_id");
            comment.userId = userId;
            comment.text = text(form, "comment");
            comment.datetime = now();
            comments.add(comment);
            return reply(true, "Comment added", null);
        } else if (path.equals("/comments/getComments/")) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Comment comment : comments) {
                if (comment.productId.equals(text(form, "product_id")))
                    list.add(commentJson(comment));
            }
            result.put("Comments", list);
        } else if (path.equals("/comments/deleteComment/")) {
            Comment comment = comment(text(form, "comment_id"));
            if (comment == null)
                return reply(false, "No such comment", null);
            comments.remove(comment);
            return reply(true, "Comment deleted", null);
        } else if (path.equals("/comments/voteComment/")) {
            Comment comment = comment(text(form, "comment_id"));
            if (comment == null || userById(userId) == null)
                return reply(false, "Your vote could not be recorded", null);
            comment.votes.put(userId, text(form, "vote"));
            result.put("like", count(comment.votes, "1"));
            result.put("unLike", count(comment.votes, "0"));
            return reply(true, "Your vote has been recorded", result);
        } else {
            return null;
        }
        return reply(true, "", result);
    }

    private Map<String, Object> reply(boolean success, String message, Object result) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("success", success);
        reply.put("message", message);
        reply.put("result", result == null ? new HashMap<String, Object>() : result);
        return reply;
    }

    private Map<String, Object> userJson(User user) {
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("user_id", user.id);
        json.put("user_name", user.name);
        json.put("user_email", user.email);
        return json;
    }

    private Map<String, Object> productJson(Product product, String userId, String base) {
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        int commentCount = 0;
        for (Comment comment : comments) {
            if (comment.productId.equals(product.id))
                commentCount++;
        }
        String image = product.imageId == null ? null : base + "/images/" + product.imageId;
        String vote = userId == null ? null : product.votes.get(userId);
        json.put("product_id", product.id);
        json.put("product_user_id", product.userId);
        json.put("product_name", product.name);
        json.put("product_description", product.description);
        json.put("product_type", product.type);
        json.put("type", product.type);
        json.put("product_category", product.categoryId);
        json.put("product_image", image);
        json.put("product_image_thumb", image);
        json.put("product_code", product.code);
        json.put("accept_request", product.acceptRequest);
        json.put("approved_request", "0");
        json.put("status", product.status);
        json.put("product_datetime", product.datetime);
        json.put("user_name", userById(product.userId) == null ? "" : userById(product.userId).name);
        json.put("is_vote", vote == null ? "0" : vote);
        json.put("halal", count(product.votes, "1"));
        json.put("not_halal", count(product.votes, "2"));
        json.put("dont_know", count(product.votes, "3"));
        json.put("total_comments", String.valueOf(commentCount));
        return json;
    }

    private Map<String, Object> commentJson(Comment comment) {
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("comment_id", comment.id);
        json.put("comment_product_id", comment.productId);
        json.put("comment_text", comment.text);
        json.put("comment_datetime", comment.datetime);
        json.put("user_id", comment.userId);
        json.put("user_name", userById(comment.userId) == null ? "" : userById(comment.userId).name);
        json.put("like", count(comment.votes, "1"));
        json.put("un_like", count(comment.votes, "0"));
        return json;
    }

    private String count(Map<String, String> votes, String value) {
        int count = 0;
        for (String vote : votes.values()) {
            if (vote.equals(value))
                count++;
        }
        return String.valueOf(count);
    }

    private String storeImage(Object image) {
        if (!(image instanceof byte[]))
            return null;
        String id = nextId() + ".jpg";
        images.put(id, (byte[]) image);
        return id;
    }

    private User userByEmail(String email) {
        for (User user : users) {
            if (user.email.equalsIgnoreCase(email))
                return user;
        }
        return null;
    }

    private User userById(String id) {
        for (User user : users) {
            if (user.id.equals(id))
                return user;
        }
        return null;
    }

    private Product product(String id) {
        for (Product product : products) {
            if (product.id.equals(id))
                return product;
        }
        return null;
    }

    private Comment comment(String id) {
        for (Comment comment : comments) {
            if (comment.id.equals(id))
                return comment;
        }
        return null;
    }

    private String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    private String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String text(Map<String, Object> form, String name) {
        Object value = form.get(name);
        return value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : (String) value;
    }

    /** The request's fields: url-encoded ones as text, multipart ones as text or, for files, bytes. */
    private Map<String, Object> readForm(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, Object> form = new HashMap<String, Object>();
        if (contentType != null && contentType.startsWith("multipart/")) {
            byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, boundary, 0);
            while (start >= 0) {
                int headersStart = start + boundary.length + 2;
                int next = indexOf(body, boundary, headersStart);
                if (next < 0)
                    break;
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
                String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
                byte[] content = new byte[next - 2 - (headersEnd + 4)];
                System.arraycopy(body, headersEnd + 4, content, 0, content.length);
                int nameAt = headers.indexOf("name=\"") + 6;
                String name = headers.substring(nameAt, headers.indexOf('"', nameAt));
                form.put(name, headers.contains("filename=") ? content : new String(content, StandardCharsets.UTF_8));
                start = next;
            }
        } else if (body.length > 0) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j])
                    continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}

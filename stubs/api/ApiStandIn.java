// Stand-in for the app's HTTP API server (not to be had): a plain server on 127.0.0.1 that the app
// reaches through the JVM proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=its port), so
// the code's host names stay and only the path of each request counts.
package api;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Answers each path from stubs/api/data/PATH.json (an H5 page from stubs/api/data/PATH itself),
 * other paths with {"code":"200","msg":"ok"},
 * image paths with a plain PNG, and does the start's key and token exchange for real. Every request
 * is kept in memory and written to target/api-standin.log.
 */
public class ApiStandIn {

    public static final String KEY_PATH = "/auth/server/auth/key.do";
    public static final String TOKEN_PATH = "/auth/server/auth/authKey.do";
    /** Header or parameter that carries the token on later requests. */
    public static final String TOKEN_NAME = "accessTokenId";
    /** One of the codes the app takes for an expired token (HttpAPIRequester.isNeedReauthorize). */
    public static final String EXPIRED = "{\"code\":\"4010\",\"msg\":\"token expired\"}";
    public static final String OK = "{\"code\":\"200\",\"msg\":\"ok\"}";

    /** One request as the stand-in got it; params merge the query and the body's fields. */
    public static class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> params;
        public final String token;

        Request(String method, String host, String path, Map<String, String> params, String token) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.params = params;
            this.token = token;
        }

        @Override
        public String toString() {
            return method + " http://" + host + path + " " + JSON.toJSONString(params) + (token == null ? "" : " token=" + token);
        }
    }

    private final File dataDir = new File("stubs/api/data");
    private final File logFile = new File("target/api-standin.log");
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final Map<String, Deque<String>> answers = new ConcurrentHashMap<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private HttpServer server;
    private ExecutorService executor;
    private KeyPair keyPair;
    private byte[] image;
    private PrintWriter log;

    public int start() throws Exception {
        return start(0);
    }

    /** Starts on the given port (0: a free one) and returns the port. */
    public int start(int port) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keyPair = generator.generateKeyPair();
        BufferedImage png = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < png.getWidth(); x++) {
            for (int y = 0; y < png.getHeight(); y++) {
                png.setRGB(x, y, 0xE8A15C);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(png, "png", bytes);
        image = bytes.toByteArray();
        logFile.getParentFile().mkdirs();
        log = new PrintWriter(new FileWriter(logFile, StandardCharsets.UTF_8), true);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdown();
        log.close();
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The next request for this path gets this reply instead of the usual one. */
    public void answerOnce(String path, String json) {
        answers.computeIfAbsent(path, p -> new ArrayDeque<>()).add(json);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
            String path = uri.getPath();
            Map<String, String> params = new TreeMap<>();
            readForm(uri.getRawQuery(), params);
            byte[] bytes = exchange.getRequestBody().readAllBytes();
            String body = new String(bytes, StandardCharsets.UTF_8).trim();
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.contains("multipart")) {
                readParts(new String(bytes, StandardCharsets.ISO_8859_1), type.substring(type.indexOf("boundary=") + 9), params);
            } else if (body.startsWith("{")) {
                for (Map.Entry<String, Object> e : JSON.parseObject(body).entrySet()) {
                    params.put(e.getKey(), String.valueOf(e.getValue()));
                }
            } else if (!type.startsWith("image/") && !type.contains("octet-stream")) {
                readForm(body, params);
            }
            String token = exchange.getRequestHeaders().getFirst(TOKEN_NAME);
            if (token == null) {
                token = params.get(TOKEN_NAME);
            }
            Request request = new Request(exchange.getRequestMethod(), host, path, params, token);
            requests.add(request);
            synchronized (log) {
                log.println(request);
            }
            Deque<String> once = answers.get(path);
            String answer = once == null ? null : once.poll();
            if (answer != null) {
                reply = answer;
            } else if (path.endsWith(".html") && new File(dataDir, path).isFile()) {
                send(exchange, "text/html;charset=UTF-8", Files.readAllBytes(new File(dataDir, path).toPath()));
                return;
            } else if (path.matches(".*\\.(png|jpe?g|gif|webp)")) {
                send(exchange, "image/png", image);
                return;
            } else if (KEY_PATH.equals(path)) {
                String publicKey = Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
                reply = "{\"code\":\"200\",\"msg\":\"ok\",\"data\":{\"publickKey\":\"" + publicKey + "\"}}";
            } else if (TOKEN_PATH.equals(path)) {
                reply = "{\"code\":\"200\",\"msg\":\"ok\",\"data\":{\"accessTokenId\":\"" + newToken(params.get("key")) + "\"}}";
            } else if (token != null && !token.isEmpty() && !tokens.contains(token)) {
                reply = EXPIRED;
            } else {
                File file = new File(dataDir, path + ".json");
                reply = file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : OK;
            }
        } catch (Exception e) {
            reply = "{\"code\":\"500\",\"msg\":" + JSON.toJSONString(String.valueOf(e)) + "}";
        }
        send(exchange, "application/json;charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    /** Decrypts the AES key the app sent with the private key and returns a new token encrypted with it. */
    private String newToken(String encodedKey) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
        String aesKey = new String(rsa.doFinal(Base64.getDecoder().decode(encodedKey)), StandardCharsets.UTF_8);
        String token = UUID.randomUUID().toString();
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(aesKey), "AES"));
        String encrypted = Base64.getEncoder().encodeToString(aes.doFinal(token.getBytes(StandardCharsets.UTF_8)));
        tokens.add(token);
        return encrypted;
    }

    private static void readForm(String form, Map<String, String> params) {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    /** Text parts give their value, file parts their file name. */
    private static void readParts(String body, String boundary, Map<String, String> params) {
        for (String part : body.split(Pattern.quote("--" + boundary.replace("\"", "")))) {
            int end = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(part);
            if (end > 0 && name.find()) {
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, end));
                String value = file.find() ? file.group(1) : part.substring(end + 4, part.length() - 2);
                params.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** Runs the stand-in alone: java api.ApiStandIn [port]. */
    public static void main(String[] args) throws Exception {
        int port = new ApiStandIn().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("API stand-in on 127.0.0.1:" + port);
    }
}

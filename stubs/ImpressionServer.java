// Stand-in for the host's impression endpoint: `java stubs/ImpressionServer.java PORT` listens on
// 127.0.0.1 only, prints each report body it receives on one line and answers 200.
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;

public class ImpressionServer {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            System.out.println("endpoint: " + new String(exchange.getRequestBody().readAllBytes()));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }
}

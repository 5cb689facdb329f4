// Stand-in for the catalogue's MongoDB server: de.bwaldvogel's mongo-java-server (in memory, no
// authentication) on 127.0.0.1, its Movie collection filled from stubs/movies.json (one document
// a line, as Morphia maps com.lannedor.mult.data.Movie). The app's mongo_uri setting points here.
package stubs;

import com.mongodb.MongoClient;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import org.bson.Document;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class MongoStandIn {
    public static final int PORT = 27117;

    public static MongoServer start() throws Exception {
        MongoServer server = new MongoServer(new MemoryBackend());
        server.bind("127.0.0.1", PORT);
        List<Document> movies = new ArrayList<Document>();
        for (String line : Files.readAllLines(Paths.get("stubs/movies.json"), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                movies.add(Document.parse(line));
            }
        }
        MongoClient client = new MongoClient("127.0.0.1", PORT);
        try {
            client.getDatabase("mult").getCollection("Movie").insertMany(movies);
        } finally {
            client.close();
        }
        return server;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("MongoDB stand-in on 127.0.0.1:" + PORT);
        Thread.currentThread().join();
    }
}

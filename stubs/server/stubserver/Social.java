// Part of the stub server (see StubServer): the photo listings behind the Facebook, Instagram and
// Google Photos sources (/social/{provider}/..., plain JSON, any bearer token of the provider's
// test user; see "added by addphotos" in /work/api-contract.md). Photos are images under
// /images/social/ whose name carries their size.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.Json.o;

final class Social {
    private record Photo(String id, String name, int width, int height, String created) {}

    private record Album(String id, String name, List<Photo> photos) {}

    private static final String[] SUBJECTS = {"beach", "birthday", "mountains", "city", "dog", "garden"};

    private final String base;
    private final Map<String, List<Album>> albums = new LinkedHashMap<>();

    Social(String base) {
        this.base = base;
        albums.put("facebook", List.of(album("fb", 1, "Profile Pictures", 3), album("fb", 2, "Summer 2024", 12),
                album("fb", 3, "Family", 8)));
        albums.put("instagram", List.of(new Album("all", "All", album("ig", 1, "All", 15).photos())));
        albums.put("google", List.of(album("gp", 1, "Holidays", 10), album("gp", 2, "Pets", 6)));
    }

    private static Album album(String prefix, int albumNo, String name, int count) {
        List<Photo> photos = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            boolean portrait = i % 3 == 0;
            photos.add(new Photo(prefix + "-" + albumNo + "-" + i, SUBJECTS[(albumNo + i) % SUBJECTS.length] + " " + i,
                    portrait ? 1200 : 1800, portrait ? 1800 : 1200,
                    String.format(Locale.ROOT, "2024-%02d-%02dT12:00:00Z", albumNo % 12 + 1, i % 28 + 1)));
        }
        return new Album(String.valueOf(albumNo), name, photos);
    }

    /** p: the path after "social/". */
    JsonObject handle(String p, Map<String, List<String>> query, String authorization) {
        // Any non-blank bearer token passes and every token gets the same fixed albums, whereas
        // the Facebook, Instagram and Google Photos APIs check the access token and list only the
        // photos of the account it belongs to.
        if (authorization == null || !authorization.startsWith("Bearer ") || authorization.substring(7).isBlank()) {
            throw new Orders.Refused(401, "1001", "Unauthorized", "Not signed in");
        }
        String[] parts = p.split("/");
        List<Album> list = albums.get(parts[0]);
        if (list == null) throw new Orders.Refused(404, "1004", "Not found", p);
        String provider = parts[0];
        if (parts.length == 2 && parts[1].equals("albums")) {
            JsonArray data = new JsonArray();
            for (Album a : list) {
                data.add(o("id", a.id, "name", a.name, "count", a.photos.size(),
                        "cover", a.photos.isEmpty() ? null : url(provider, a.photos.get(0), true)));
            }
            return o("data", data);
        }
        if (parts.length == 4 && parts[1].equals("albums") && parts[3].equals("photos")) {
            Album album = list.stream().filter(a -> a.id.equals(parts[2])).findFirst()
                    .orElseThrow(() -> new Orders.Refused(404, "1004", "Not found", "Album " + parts[2]));
            int limit = Math.max(1, Integer.parseInt(first(query, "limit", "50")));
            int after = Math.max(0, Integer.parseInt(first(query, "after", "0")));
            List<Photo> page = album.photos.subList(Math.min(after, album.photos.size()), Math.min(after + limit, album.photos.size()));
            String next = after + limit < album.photos.size()
                    ? base + "social/" + provider + "/albums/" + album.id + "/photos?limit=" + limit + "&after=" + (after + limit) : null;
            return o("data", photos(provider, page), "paging", o("next", next));
        }
        if (parts.length == 2 && parts[1].equals("photos") && provider.equals("google")) {
            String q = first(query, "q", null);
            List<String> ids = query.containsKey("ids") ? List.of(first(query, "ids", "").split(",")) : null;
            List<Photo> found = new ArrayList<>();
            for (Album a : list) {
                for (Photo ph : a.photos) {
                    if (ids != null ? ids.contains(ph.id) : q != null && ph.name.toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT))) {
                        found.add(ph);
                    }
                }
            }
            return o("data", photos(provider, found));
        }
        throw new Orders.Refused(404, "1004", "Not found", p);
    }

    private JsonArray photos(String provider, List<Photo> photos) {
        JsonArray data = new JsonArray();
        for (Photo ph : photos) {
            data.add(o("id", ph.id, "name", ph.name, "url", url(provider, ph, false), "thumbnail", url(provider, ph, true),
                    "width", ph.width, "height", ph.height, "created", ph.created,
                    "printScore", provider.equals("google") ? (ph.width >= 1800 ? "HIGH" : "LOW") : null));
        }
        return data;
    }

    private String url(String provider, Photo ph, boolean thumbnail) {
        int w = thumbnail ? ph.width / 6 : ph.width, h = thumbnail ? ph.height / 6 : ph.height;
        return base + "images/social/" + provider + "/" + URLEncoder.encode(ph.id, StandardCharsets.UTF_8) + "_" + w + "x" + h + ".png";
    }

    private static String first(Map<String, List<String>> query, String key, String fallback) {
        List<String> v = query.get(key);
        return v == null || v.isEmpty() ? fallback : v.get(0);
    }
}

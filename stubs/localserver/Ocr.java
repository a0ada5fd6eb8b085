/*
 * Stands in for Google Cloud Vision's images:annotate (the e-lesson and book editors' OCR tab,
 * LorrobexActivity.runOcr, reached through the "vision_root_url" setting). Each posted image is
 * handed to Debian's tesseract-ocr (the "tesseract" command, with tesseract-ocr-eng), and the
 * words it reads are answered as Vision's fullTextAnnotation: pages of blocks of paragraphs of
 * words of symbols, each word's last symbol with the break after it.
 */
package localserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

final class Ocr {
    private Ocr() {
    }

    /** A BatchAnnotateImagesRequest's answer: {"responses":[{"fullTextAnnotation"} or {} when no text is read]}. */
    static JSONObject annotate(String request) throws JSONException, IOException, InterruptedException {
        JSONArray requests = new JSONObject(request).getJSONArray("requests");
        JSONArray responses = new JSONArray();
        for (int i = 0; i < requests.length(); i++) {
            String content = requests.getJSONObject(i).getJSONObject("image").getString("content");
            // the client sends the bytes URL-safe base64 encoded
            byte[] image = Base64.getDecoder().decode(content.replace('-', '+').replace('_', '/'));
            JSONObject annotation = read(tesseract(image));
            responses.put(annotation == null ? new JSONObject() : new JSONObject().put("fullTextAnnotation", annotation));
        }
        return new JSONObject().put("responses", responses);
    }

    /** tesseract's TSV of the image: one row a page, block, paragraph, line or word. */
    private static String tesseract(byte[] image) throws IOException, InterruptedException {
        File dir = Files.createTempDirectory("ocr").toFile();
        File in = new File(dir, "image"), out = new File(dir, "out"), log = new File(dir, "log");
        try {
            Files.write(in.toPath(), image);
            Process process = new ProcessBuilder("tesseract", in.getPath(), out.getPath(), "-l", "eng", "tsv")
                    .redirectErrorStream(true).redirectOutput(log).start();
            if (process.waitFor() != 0) {
                throw new IOException("tesseract: " + new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
            }
            return new String(Files.readAllBytes(new File(dir, "out.tsv").toPath()), StandardCharsets.UTF_8);
        } finally {
            for (File file : dir.listFiles()) {
                file.delete();
            }
            dir.delete();
        }
    }

    /** The TSV as a TextAnnotation {"text", "pages":[{"width", "height", "blocks"}]}; null when it holds no word. */
    private static JSONObject read(String tsv) throws JSONException {
        JSONArray pages = new JSONArray();
        JSONObject page = null, block = null, paragraph = null, lastWord = null;
        StringBuilder text = new StringBuilder();
        String[] rows = tsv.split("\n");
        for (int r = 1; r < rows.length; r++) {
            String[] cells = rows[r].split("\t", -1);
            if (cells.length < 12) {
                continue;
            }
            switch (Integer.parseInt(cells[0])) {
                case 1:
                    page = new JSONObject().put("width", Integer.parseInt(cells[8])).put("height", Integer.parseInt(cells[9]))
                            .put("blocks", new JSONArray());
                    pages.put(page);
                    break;
                case 2:
                    block = new JSONObject().put("paragraphs", new JSONArray());
                    page.getJSONArray("blocks").put(block);
                    break;
                case 3:
                    paragraph = new JSONObject().put("words", new JSONArray());
                    block.getJSONArray("paragraphs").put(paragraph);
                    endWith(lastWord, "LINE_BREAK");
                    lastWord = null;
                    break;
                case 4:
                    endWith(lastWord, "EOL_SURE_SPACE");
                    lastWord = null;
                    if (text.length() > 0 && text.charAt(text.length() - 1) != '\n') {
                        text.append('\n');
                    }
                    break;
                case 5:
                    String word = cells[11].trim();
                    if (word.isEmpty()) {
                        break;
                    }
                    JSONArray symbols = new JSONArray();
                    for (int k = 0; k < word.length(); k = word.offsetByCodePoints(k, 1)) {
                        symbols.put(new JSONObject().put("text", new String(Character.toChars(word.codePointAt(k)))));
                    }
                    endWith(lastWord, "SPACE");
                    lastWord = new JSONObject().put("symbols", symbols);
                    paragraph.getJSONArray("words").put(lastWord);
                    text.append(text.length() == 0 || text.charAt(text.length() - 1) == '\n' ? "" : " ").append(word);
                    break;
                default:
                    break;
            }
        }
        endWith(lastWord, "LINE_BREAK");
        if (text.length() == 0) {
            return null;
        }
        return new JSONObject().put("text", text.append('\n').toString()).put("pages", pages);
    }

    /** Gives the word's last symbol the break that follows it. */
    private static void endWith(JSONObject word, String type) throws JSONException {
        if (word != null) {
            JSONArray symbols = word.getJSONArray("symbols");
            symbols.getJSONObject(symbols.length() - 1).put("property",
                    new JSONObject().put("detectedBreak", new JSONObject().put("type", type)));
        }
    }
}

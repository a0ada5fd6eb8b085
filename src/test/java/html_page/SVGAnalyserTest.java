/*
 * Runs SVGAnalyser with the Robolectric application context on small hand-built inputs.
 */
package html_page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SVGAnalyserTest {
    /**
     * Builds a 120-character string of one repeated character, so each layer's content is easy to
     * recognise.
     */
    private static String layer(char c) {
        return new String(new char[120]).replace('\0', c);
    }

    @Test
    public void sortLayersOrdersLayersByTheirNumericKey() {
        SVGAnalyser analyser = new SVGAnalyser(RuntimeEnvironment.getApplication());
        // Keys 10 and 2 are in reverse order; sorting by number puts 2's layer ('a') first, where
        // text order would put "10" first.
        String input = "10<$$>" + layer('b') + "<$$>2<$$>" + layer('a');
        assertEquals(layer('a') + "\n" + layer('b') + "\n", analyser.sortLayers(input));
    }

    /** Each block's svg fills its block: width and height are written as 100%, as SVG reads them. */
    @Test
    public void analyseSVGLayerSizesEachSvgToItsBlock() {
        SVGAnalyser analyser = new SVGAnalyser(RuntimeEnvironment.getApplication());
        String html = analyser.analyseSVGLayer("<svg><path bid=\"3\" bds=\"{10,20,30,40}\" d=\"M0 0L5 5\"/></svg>");
        // Passing html as the message prints the whole output on failure; the viewBox takes bds's
        // third and fourth numbers, 30 and 40.
        assertTrue(html, html.contains("<svg width=\"100%\" height=\"100%\" viewBox=\"0 0 30 40\">"));
    }
}

package html_page;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SVGAnalyserTest {
    private static String layer(char c) {
        return new String(new char[120]).replace('\0', c);
    }

    @Test
    public void sortLayersOrdersLayersByTheirNumericKey() {
        SVGAnalyser analyser = new SVGAnalyser(RuntimeEnvironment.getApplication());
        String input = "10<$$>" + layer('b') + "<$$>2<$$>" + layer('a');
        assertEquals(layer('a') + "\n" + layer('b') + "\n", analyser.sortLayers(input));
    }
}

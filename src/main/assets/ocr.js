// The OCR page text: Vision's fullTextAnnotation pages (JSON text) as HTML, one paragraph a block
// paragraph, its words joined by the detected breaks. Width and height are the page image's size.
function parseOCRJson(pagesJson, width, height) {
    var pages = JSON.parse(pagesJson);
    var html = '';
    for (var p = 0; p < pages.length; p++) {
        var blocks = pages[p].blocks || [];
        for (var b = 0; b < blocks.length; b++) {
            var paragraphs = blocks[b].paragraphs || [];
            for (var g = 0; g < paragraphs.length; g++) {
                var text = '';
                var words = paragraphs[g].words || [];
                for (var w = 0; w < words.length; w++) {
                    var symbols = words[w].symbols || [];
                    for (var s = 0; s < symbols.length; s++) {
                        text += symbols[s].text;
                        var brk = symbols[s].property && symbols[s].property.detectedBreak;
                        if (brk) {
                            text += brk.type === 'HYPHEN' ? '-' : ' ';
                        }
                    }
                }
                text = text.replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;').trim();
                if (text.length > 0) {
                    html += '<p>' + text + '</p>';
                }
            }
        }
    }
    return html;
}

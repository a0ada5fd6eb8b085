/*
  Page renderer shared by the book editor (files/LorrobexEditor/index.html) and the read-only
  preview (files/LorrobexPreview/index.html): it reads the page data the app stores, draws it into
  #page and writes it back in the same form.

  The app hands a page over as setPageData({pageData, pageType, language, isPresentation,
  duplicationHtml}) (BookViewEditActivity/CreateELEBook.getPageData, PreviewActivity,
  PublicExportCustomWebview), or as setPreviewPageData(pageData) (PreviewEnrichmentFragment).
  pageData is the text stored in the page's content document ("pageData"), a JSON object:
    pageBgStyle   JSON text (an object is read too): {"type":"color","bgcolor":"#ff4444"},
                  {"type":"image","url":path} or {"url":path} (the template's page image)
    pageNumber    JSON text (an object is read too): {"visible":"true","value":3,"position":"bottomLeft"}
                  position: topLeft, topCenter, topRight, bottomLeft, bottomCenter, bottomRight
    pageChildren  the cards, in drawing order: {"id","name","position",...}; position is the card's
                  box as inline style, "left: 20px; top: 40px; width: 300px; height: 100px"
                  text      html (the text, with text images <img data-src=path>), dir
                  image     src                  mindmap  src
                  video     src, srcType (Web, Cloud, MyGallery), thumbUrl
                  audio     src, srcType
                  urlload   url, linkText, linkColor, isLink ("true": a link, else the page framed)
                  shape     shape (rect, circle), color
                  question  html (the question), questionType (1 fill up, 2 true or false,
                            3 multiple choice, 4 fill up with options), answer, width,
                            isCaseSensitive, options [{name, isValid}], isVertical
                  3dobject  content: JSON text {_id, name, publicVRAssetUrl}
                  drawing   strokes [{color, opacity, thickness, points [x, y, x, y, ...]}], no position
    pageAssets    the local media paths the page uses (the export copies them)
  Other keys are kept as they are. Media paths are "../../" + a path under the app's files folder
  (the form the app's pickers send), http(s) addresses, or absolute file paths.
  The 3D objects of the page are listed in window.vrAsset3Dobject [{name, position,
  publicVRAssetUrl}] for the app to place its AR views.
*/

var pageData = {};
var pageChildren = [];
var pageBg = null;
var pageNumber = null;
var pageType = "";
var duplicationHtml = "";
var bottomPads = { keyboard: 0, props: 0 };

function send(name, value) {
  if (window.Android && window.Android[name]) {
    if (value === undefined) {
      window.Android[name]();
    } else {
      window.Android[name](value);
    }
  }
}

function parseValue(value) {
  if (typeof value === "string") {
    try { return JSON.parse(value); } catch (e) { return null; }
  }
  return value === undefined ? null : value;
}

// A stored path as the page can load it: "../../x" names files/x, and the pages lie in files/<folder>/.
function mediaUrl(path) {
  if (!path) { return ""; }
  if (path.indexOf("../../") === 0) { return "../" + path.substring(6); }
  if (path.charAt(0) === "/") { return "file://" + path; }
  return path;
}

function usePage(data) {
  pageData = data || {};
  pageChildren = parseValue(pageData.pageChildren) || [];
  pageBg = parseValue(pageData.pageBgStyle);
  pageNumber = parseValue(pageData.pageNumber);
}

function readPage(wrapper) {
  wrapper = parseValue(wrapper) || {};
  usePage(parseValue(wrapper.pageData));
  pageType = wrapper.pageType || "";
  duplicationHtml = wrapper.duplicationHtml || "";
  document.documentElement.dir = wrapper.language === "ar_SA" ? "rtl" : "ltr";
}

// The page in its stored form.
function writePage() {
  var data = {};
  for (var key in pageData) { data[key] = pageData[key]; }
  data.pageChildren = pageChildren;
  if (pageBg) { data.pageBgStyle = JSON.stringify(pageBg); } else { delete data.pageBgStyle; }
  if (pageNumber) { data.pageNumber = JSON.stringify(pageNumber); } else { delete data.pageNumber; }
  data.pageAssets = pageAssets();
  return data;
}

function pageAssets() {
  var paths = [];
  function add(path) {
    if (path && !/^(https?|data):/.test(path)) {
      path = path.split("?")[0];
      if (paths.indexOf(path) < 0) { paths.push(path); }
    }
  }
  if (pageBg) { add(pageBg.url); }
  pageChildren.forEach(function (child) {
    add(child.src);
    add(child.thumbUrl);
    (child.html || "").replace(/data-src="([^"]*)"/g, function (all, path) { add(path); });
  });
  return paths;
}

function findChild(id) {
  for (var i = 0; i < pageChildren.length; i++) {
    if (pageChildren[i].id === id) { return pageChildren[i]; }
  }
  return null;
}

function youtubeId(url) {
  var match = /(?:youtu\.be\/|[?&]v=|\/embed\/)([\w-]{11})/.exec(url || "");
  return match ? match[1] : null;
}

function showImages(element) {
  var images = element.querySelectorAll("img[data-src]");
  for (var i = 0; i < images.length; i++) {
    if (images[i].getAttribute("data-src")) { images[i].src = mediaUrl(images[i].getAttribute("data-src")); }
  }
}

function element(tag, className, parent) {
  var node = document.createElement(tag);
  if (className) { node.className = className; }
  if (parent) { parent.appendChild(node); }
  return node;
}

function questionElement(child, card, editable) {
  function mark(node, right) { node.className = node.className.replace(/ ?(correct|wrong)/g, "") + (right ? " correct" : " wrong"); }
  var box = element("div", "answers" + (String(child.isVertical) === "true" ? " vertical" : ""), card);
  var options = child.options || [];
  if (child.questionType === 1) {
    var input = element("input", "fillup", box);
    input.style.width = (child.width || 100) + "px";
    input.disabled = editable;
    input.addEventListener("change", function () {
      var caseSensitive = String(child.isCaseSensitive) === "true";
      var given = caseSensitive ? input.value : input.value.toLowerCase();
      var answer = caseSensitive ? child.answer || "" : (child.answer || "").toLowerCase();
      mark(input, given.trim() === answer.trim());
    });
  } else if (child.questionType === 4) {
    var select = element("select", "", box);
    select.style.width = (child.width || 100) + "px";
    select.disabled = editable;
    element("option", "", select);
    options.forEach(function (option) { element("option", "", select).textContent = option.name; });
    select.addEventListener("change", function () {
      var option = options[select.selectedIndex - 1];
      mark(select, !!option && String(option.isValid) === "true");
    });
  } else {
    options.forEach(function (option) {
      var label = element("label", "option", box);
      var input = element("input", "", label);
      input.type = child.questionType === 3 ? "checkbox" : "radio";
      input.name = child.id;
      input.disabled = editable;
      label.appendChild(document.createTextNode(option.name));
      input.addEventListener("change", function () {
        var inputs = box.querySelectorAll("input");
        for (var i = 0; i < inputs.length; i++) {
          inputs[i].parentNode.className = "option";
          if (inputs[i].checked) { mark(inputs[i].parentNode, String(options[i].isValid) === "true"); }
        }
      });
    });
  }
}

function cardElement(child, editable) {
  var card = element("div", "card " + child.name);
  card.setAttribute("data-id", child.id);
  card.style.cssText = child.position || "";
  var node;
  switch (child.name) {
    case "text":
    case "question":
      node = element("div", "text", card);
      node.innerHTML = child.html || "";
      if (child.dir) { node.dir = child.dir; }
      if (editable) { node.contentEditable = "true"; }
      if (child.name === "question") { questionElement(child, card, editable); }
      break;
    case "image":
    case "mindmap":
      node = element("img", "", card);
      if (child.src) { node.src = mediaUrl(child.src); }
      break;
    case "video":
      if (child.srcType === "Web" && youtubeId(child.src)) {
        node = element("iframe", "", card);
        node.src = "https://www.youtube.com/embed/" + youtubeId(child.src);
      } else {
        node = element("video", "", card);
        node.controls = true;
        if (child.thumbUrl) { node.poster = mediaUrl(child.thumbUrl); }
        if (child.src) { node.src = mediaUrl(child.src); }
      }
      break;
    case "audio":
      element("div", "play", card);
      break;
    case "urlload":
      if (String(child.isLink) === "true") {
        node = element("a", "link", card);
        node.textContent = child.linkText || child.url || "";
        if (child.linkColor) { node.style.color = child.linkColor; }
      } else if (child.url) {
        node = element("iframe", "", card);
        node.src = child.url;
      }
      break;
    case "shape":
      card.style.background = child.color || "transparent";
      break;
    case "3dobject":
      node = element("div", "label", card);
      node.textContent = (parseValue(child.content) || {}).name || "3D";
      break;
  }
  showImages(card);
  return card;
}

function drawingElement(child) {
  var ns = "http://www.w3.org/2000/svg";
  var svg = document.createElementNS(ns, "svg");
  svg.setAttribute("class", "drawing");
  (child.strokes || []).forEach(function (stroke) {
    var line = document.createElementNS(ns, "polyline");
    line.setAttribute("points", stroke.points.join(" "));
    line.setAttribute("fill", "none");
    line.setAttribute("stroke", stroke.color);
    line.setAttribute("stroke-opacity", stroke.opacity);
    line.setAttribute("stroke-width", stroke.thickness);
    line.setAttribute("stroke-linecap", "round");
    line.setAttribute("stroke-linejoin", "round");
    svg.appendChild(line);
  });
  return svg;
}

function renderPage(editable) {
  var page = document.getElementById("page");
  page.innerHTML = "";
  page.style.backgroundColor = pageBg && pageBg.type === "color" ? pageBg.bgcolor : "";
  page.style.backgroundImage = pageBg && pageBg.type !== "color" && pageBg.url ? "url(\"" + mediaUrl(pageBg.url) + "\")" : "";
  if (duplicationHtml) {
    element("iframe", "duplicate", page).src = mediaUrl(duplicationHtml);
  }
  var assets3d = [];
  pageChildren.forEach(function (child) {
    if (child.name === "drawing") {
      page.appendChild(drawingElement(child));
      return;
    }
    page.appendChild(cardElement(child, editable));
    if (child.name === "3dobject") {
      var content = parseValue(child.content) || {};
      assets3d.push({ name: content.name, position: child.position, publicVRAssetUrl: content.publicVRAssetUrl });
    }
  });
  window.vrAsset3Dobject = assets3d;
  if (pageNumber && String(pageNumber.visible) === "true") {
    var number = element("div", "pagenumber " + (pageNumber.position || "bottomCenter"), page);
    number.textContent = pageNumber.value;
  }
}

// done runs once every image of the page has loaded or failed.
function whenImagesLoaded(done) {
  var images = document.querySelectorAll("#page img");
  var waiting = 0;
  function one() { if (--waiting === 0) { done(); } }
  for (var i = 0; i < images.length; i++) {
    if (!images[i].complete) {
      waiting++;
      images[i].addEventListener("load", one);
      images[i].addEventListener("error", one);
    }
  }
  if (waiting === 0) { done(); }
}

// What a tap on a card does where the page is read (the preview, the editor's live preview).
function useCard(target, webviewName) {
  var card = target.closest ? target.closest(".card") : null;
  var child = card ? findChild(card.getAttribute("data-id")) : null;
  if (!child) { return; }
  if (child.name === "audio" && child.src) {
    if (/ playing/.test(card.className)) {
      card.className = card.className.replace(" playing", "");
      send("stopPlayingAudio", JSON.stringify({ cardId: child.id }));
    } else {
      card.className += " playing";
      send("sendAudioCard", JSON.stringify({ url: child.src, cardId: child.id, webview: webviewName }));
    }
  } else if (child.name === "urlload" && String(child.isLink) === "true" && child.url) {
    send("sendBrowserCall", child.url);
  }
}

function resetAudioCard(cardId) {
  var card = document.querySelector(".card[data-id=\"" + cardId + "\"]");
  if (card) { card.className = card.className.replace(" playing", ""); }
}

function setPreviewPageData(data) {
  setPageData({ pageData: data });
}

function padBottom() {
  document.body.style.paddingBottom = (bottomPads.keyboard + bottomPads.props) + "px";
}

function setTextPropsHeight(px) {
  bottomPads.props = parseInt(px, 10) || 0;
  padBottom();
}

function manageWebViewScroll(px) {
  bottomPads.keyboard = parseInt(px, 10) || 0;
  padBottom();
  if (document.activeElement && document.activeElement !== document.body) {
    document.activeElement.scrollIntoView({ block: "center" });
  }
}

function manageScrollOnKeyboardShrink() {
  bottomPads.keyboard = 0;
  padBottom();
}

// The text selection, for the app's text selection menu (WebText bridge).
function fn(version) {
  var text = String(window.getSelection());
  if (window.WebText) { window.WebText.setSelectedText(text); }
  return text;
}

function getSelectedText() {
  return fn("");
}

/* Local stand-in for MathJax: keeps the page's TeX source as it is. */
window.MathJax = window.MathJax || { Hub: { Queue: function () {}, Config: function () {} } };

/*
  Quiz page script. A quiz book's question page (an Enr file of its Book.xml, three folders deep in
  the book folder) loads it with <script src="../../../../commonfiles/quiz.js">; QuizActivity makes
  that ../../../../../commonfiles (one level more for the user's folder), i.e. files/commonfiles/quiz.js.
  Page -> app (window.Android, QuizActivity.QuizJavaScriptInterface of this page):
    checkAnswer(answer) -> JSON {right, score, answered, questions}
      the answer is checked against this page's Answer in Book.xml (<Page ETitle ATitle Answer>);
      score: pages whose last answer was right, answered: pages answered, questions: pages with an Answer.
  App -> page: nothing.
  The question's markup: each choice is an element with data-answer="<value>" (a tap answers with it);
  a typed answer is an <input name="answer"> answered by a <button data-check> or Enter.
  The result and the score go into the element with id "quiz-result" (added at the end when missing).
*/
(function () {
  function resultBox() {
    var box = document.getElementById("quiz-result");
    if (!box) {
      box = document.createElement("div");
      box.id = "quiz-result";
      box.style.marginTop = "12px";
      box.style.fontWeight = "bold";
      document.body.appendChild(box);
    }
    return box;
  }

  function answer(value) {
    if (!window.Android || !window.Android.checkAnswer) {
      resultBox().textContent = "This quiz can't be checked here.";
      return;
    }
    var r = JSON.parse(window.Android.checkAnswer(String(value)));
    var box = resultBox();
    box.textContent = (r.right ? "Right!" : "Wrong.") + " Score: " + r.score + " / " + r.questions;
    box.style.color = r.right ? "#2e7d32" : "#c62828";
  }

  function start() {
    var choices = document.querySelectorAll("[data-answer]");
    Array.prototype.forEach.call(choices, function (choice) {
      choice.style.cursor = "pointer";
      choice.addEventListener("click", function () {
        Array.prototype.forEach.call(choices, function (other) { other.style.outline = ""; });
        choice.style.outline = "2px solid #1565c0";
        answer(choice.getAttribute("data-answer"));
      });
    });
    var input = document.querySelector("input[name=answer]");
    if (input) {
      Array.prototype.forEach.call(document.querySelectorAll("[data-check]"), function (button) {
        button.addEventListener("click", function () { answer(input.value); });
      });
      input.addEventListener("keydown", function (e) {
        if (e.key === "Enter") { answer(input.value); }
      });
    }
  }

  if (document.readyState === "loading") {
    document.addEventListener("DOMContentLoaded", start);
  } else {
    start();
  }
})();

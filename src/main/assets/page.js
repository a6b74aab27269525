// Filled in by PrivacyActivity once the page has loaded.
function setCompany(name) { fill("company", name); }
function textModify(name) { fill("app", name); }
function setQQ(contact) { fill("contact", contact); }
function fill(cls, value) {
  var items = document.getElementsByClassName(cls);
  for (var i = 0; i < items.length; i++) { items[i].textContent = value; }
}

// Functions that the app runs in the portal page: every call is sent with this whole text before it.
function goTo(page) { window.location.href = '/CustomerActivation/' + page + '?mobile=true'; return true; }
function showDashboard() { return goTo('Dashboard'); }
function showRefills() { return goTo('Refills'); }
function enrollInAutoRefill() { return goTo('AutoRefill'); }
function showAccount() { return goTo('Account'); }
function managePayments() { return goTo('PaymentMethods'); }
function showPaymentHistory() { return goTo('PaymentHistory'); }
function logout() { document.cookie = 'loggedIn=; path=/; max-age=0'; return goTo('Logout'); }
function setCulture(cultureIso) { document.documentElement.lang = cultureIso; document.cookie = 'cultureIso=' + cultureIso + '; path=/'; window.location.reload(); return true; }
function selectEnglish() { return setCulture('en-US'); }
function selectSpanish() { return setCulture('es-MX'); }

// The page poll, once a second. initPage runs once per page load: the native tab bar replaces the
// portal's own navigation.
function initPage() { var nav = document.querySelector('header, nav'); if (nav) nav.style.display = 'none'; return true; }
// The last part of the page's path, lower case: "dashboard" or "refills" highlight their tab.
function pageName() { return window.location.pathname.split('/').pop().toLowerCase(); }
function isLoggedIn() { return /(^|;\s*)loggedIn=true/.test(document.cookie); }
// {userId, cultureIso} of the signed-in user, or null.
function userData() { var id = document.body && document.body.getAttribute('data-user-id'); return id ? { userId: id, cultureIso: document.documentElement.lang || 'en-US' } : null; }
function trackPage() { return window.location.pathname; }

// The page side of WebViewJavascriptBridge: messages go to native code through the
// _WebViewJavascriptBridge interface; native code answers through _handleMessageFromJava.
(function () {
    if (window.WebViewJavascriptBridge) return;
    var handlers = {}, callbacks = {}, uid = 0, defaultHandler = null;
    function send(message) { window._WebViewJavascriptBridge.send(JSON.stringify(message)); }
    window.WebViewJavascriptBridge = {
        init: function (handler) { defaultHandler = handler; },
        registerHandler: function (name, handler) { handlers[name] = handler; },
        callHandler: function (name, data, callback) {
            var message = { handlerName: name, data: typeof data === 'string' ? data : JSON.stringify(data) };
            if (callback) { message.callbackId = 'js_cb_' + (++uid); callbacks[message.callbackId] = callback; }
            send(message);
        },
        _handleMessageFromJava: function (json) {
            var message = JSON.parse(json);
            if (message.responseId) {
                var callback = callbacks[message.responseId];
                delete callbacks[message.responseId];
                if (callback) callback(message.responseData);
                return;
            }
            var handler = handlers[message.handlerName] || defaultHandler;
            if (!handler) return;
            handler(message.data, function (responseData) {
                if (message.callbackId) send({ responseId: message.callbackId, responseData: responseData });
            });
        }
    };
    document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));
})();

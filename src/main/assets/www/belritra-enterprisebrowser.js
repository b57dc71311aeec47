// Gives web pages the actions of the app's Cordova plugin (service "EnterpriseBrowserPlugin" in
// res/xml/config.xml) through cordova.exec. WebActivity injects it after cordova.js.
window.BelritraEnterpriseBrowser = {
    // Transforms a list of {type, data} barcodes with the transformation options; resolves to the
    // result's data, rejects with 0.
    executeTransformation: function (options, barcodes) {
        return new Promise(function (resolve, reject) {
            cordova.exec(resolve, reject, 'EnterpriseBrowserPlugin', 'executeTransformation',
                [options, barcodes]);
        });
    },
    // true makes the web view give room to the scanner; false stops it.
    adjustToScannerSize: function (adjust) {
        cordova.exec(null, null, 'EnterpriseBrowserPlugin', 'adjustToScannerSize', [adjust]);
    },
    // The callback runs on every press of the scan button; only the latest one is kept.
    onScanButtonPressed: function (callback) {
        cordova.exec(callback, null, 'EnterpriseBrowserPlugin', 'onScanButtonPressed', []);
    }
};

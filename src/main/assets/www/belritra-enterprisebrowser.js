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

// Gives web pages the scanner plugin's actions (service "BelritraSDK" in res/xml/config.xml). The
// licence key is the page's window.BelritraEnterpriseBrowserLicenseKey. settings is ScanSettings
// JSON or null; constraints are {height} or {bottomMargin} in dp, one per orientation. Every
// scanned code reaches onScan as {data, symbology}; a refused licence reaches onError.
window.BelritraSDK = {
    // Shows the picker over the top of the page, leaving what the constraints give the page.
    show: function (settings, portraitConstraints, landscapeConstraints, onScan, onError) {
        cordova.exec(onScan, onError, 'BelritraSDK', 'show',
            [window.BelritraEnterpriseBrowserLicenseKey, settings, portraitConstraints,
                landscapeConstraints]);
    },
    resize: function (portraitConstraints, landscapeConstraints, animationDuration) {
        cordova.exec(null, null, 'BelritraSDK', 'resize',
            [portraitConstraints, landscapeConstraints, animationDuration]);
    },
    dismiss: function () {
        cordova.exec(null, null, 'BelritraSDK', 'dismiss', []);
    },
    // The full-screen picker; back reaches onError as "canceled".
    showFullScreen: function (settings, onScan, onError) {
        cordova.exec(onScan, onError, 'BelritraSDK', 'showFullScreen',
            [window.BelritraEnterpriseBrowserLicenseKey, settings]);
    }
};

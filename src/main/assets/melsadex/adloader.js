// The ad loader: asks the ad server, through the native bridge, for a placement's ad of a format.
var AdLoaderModule = (function () {
    function request(format, placementId, placementSettings, requestSettings) {
        var placement = JSON.parse(placementSettings), page = JSON.parse(requestSettings);
        var query = {
            advertisingId: MelsadexBridge.advertisingId() || '',
            optout: MelsadexBridge.optOut(),
            consent: placement.consentString || '',
            tcf: placement.tcfVersion || '',
            page: page.pageUrl || ''
        };
        var params = [];
        for (var key in query) params.push(key + '=' + encodeURIComponent(String(query[key])));
        try {
            var ad = JSON.parse(String(MelsadexBridge.get('ads/' + format + '/' + placementId + '.json?' + params.join('&'))));
            return JSON.stringify({success: true, ad: ad});
        } catch (e) {
            return JSON.stringify({success: false, message: 'No ' + format + ' ad for placement ' + placementId + ': ' + e.message});
        }
    }

    return {
        requestInReadAd: function (placementId, placementSettings, requestSettings) {
            return request('inread', placementId, placementSettings, requestSettings);
        },
        requestNativeAd: function (placementId, placementSettings, requestSettings) {
            return request('native', placementId, placementSettings, requestSettings);
        }
    };
})();

/*
 * Turns an embedded Base64 XML configuration into stored SIP and app settings, and separately
 * decides from the device's public IP location whether SIP should use a TURN relay. loadData puts
 * a ZemSettings for the given context into the shared static field and returns a deferred
 * Observable that runs loadXmlData when subscribed. loadXmlData decodes the blob and hands the XML
 * to parseXml, which copies each known tag into that same settings object and saves it. Because
 * parseXml writes through the static field, loadData must run first or nothing is stored.
 * loadIPDetails and loadXmlData check connectivity first and report results as status strings,
 * printing any exception and still returning "Success".
 */
package com.renmevik.buraqvoip.main.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.extras.Base64;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.io.StringReader;
import java.util.concurrent.Callable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONObject;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class OppCodeClass {

    /**
     * Owner of the dialog built by responseAlert, so it must hold a live Activity before that
     * method runs.
     */
    public static Activity activity;
    public static ProgressDialog progress;
    /**
     * Written by loadData and read by parseXml; while it is null, parseXml still parses but saves
     * nothing.
     */
    static ZemSettings settings;

    /**
     * Returns the text of only the element's first child, when that child is character data such
     * as text or CDATA. An element with no children, or whose first child is another element,
     * yields an empty string, and a null element throws NullPointerException.
     */
    public static String getCharacterDataFromElement(Element e) {
        Node child = e.getFirstChild();
        if (child instanceof CharacterData) {
            CharacterData cd = (CharacterData) child;
            return cd.getData();
        }
        return "";
    }

    /**
     * The shared settings are replaced at once, but loadXmlData runs only on subscription, so it
     * runs on whatever scheduler the caller subscribes on. The flatMap maps the first result to a
     * new loadXmlData call, so subscribers receive the status string from that second call.
     */
    public static Observable<String> loadData(Context context) {
        settings = new ZemSettings(context);
        return Observable.defer(new Callable<ObservableSource<? extends String>>() {
            @Override
            public ObservableSource<? extends String> call() throws Exception {
                return Observable.just(loadXmlData(context)).flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String s) throws Exception {
                        return Observable.just(loadXmlData(context));
                    }
                });
            }
        });
    }

    /**
     * Looks up the device's public IP details from an IP geolocation JSON service and stores
     * whether SIP should go through TURN. Returns "No Internet Connection" when offline and
     * "Success" otherwise, including when the request or JSON parsing throws, where the exception
     * is only printed.
     */
    private static String loadIPDetails(Context context) {
        if (Connectivity.isConnected(context)) {
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet request = new HttpGet("http://ip-api.com/json/");
            HttpResponse response;
            try {
                response = httpclient.execute(request);
                String s = EntityUtils.toString(response.getEntity());

                JSONObject jsonObject = new JSONObject(s);
                ZemSettings settings = new ZemSettings(context);

                // Any status other than "success", compared ignoring case, skips every country
                // rule and turns TURN off.
                if(jsonObject.getString("status").equalsIgnoreCase("success")){
                    String isp = jsonObject.getString("org");
                    // This branch returns early, so the AE, OM and KW rules below never run for
                    // it; TURN is turned on only for the one SIP user value compared here.
                    if(jsonObject.getString("countryCode").equalsIgnoreCase("BD")
                            && settings.getOppCode().equals("9999")){

                        if(settings.getSipUser().equals("8801000000000")){
                            settings.set_useTurn(true);
                        }else {
                            settings.set_useTurn(false);
                        }
                        settings.save();

                        return "Success";
                    }

                    // For AE, TURN stays off only when the org field equals the one operator name
                    // in the code, ignoring case; any other org turns it on.
                    if (jsonObject.getString("countryCode").equalsIgnoreCase("AE")) {
                        if (isp != null && isp.equalsIgnoreCase("Emirates Telecommunications Corporation")) {
                            settings.set_useTurn(false);
                        } else {
                            settings.set_useTurn(true);
                        }
                    } else {
                        // Uses contains rather than equals, so a code such as "OM" matches, and
                        // every country other than OM and KW turns TURN off.
                        if (jsonObject.getString("countryCode").contains("OM") || jsonObject.getString("countryCode").contains("KW")) {
                            settings.set_useTurn(true);
                        } else {
                            settings.set_useTurn(false);
                        }
                    }
                }else {
                    settings.set_useTurn(false);
                }
                settings.save();
                return "Success";
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            return "No Internet Connection";
        }
        // Reached only after a caught exception, so a failed lookup still reports "Success".
        return "Success";
    }

    /**
     * Returns "No Internet Connection" when offline without touching settings. Otherwise it
     * decodes and parses the embedded configuration and returns "Success", even if decoding or
     * parsing threw.
     */
    public static String loadXmlData(Context context) {
        if (Connectivity.isConnected(context)) {
            try {
                // Base64 text of the XML document that parseXml reads by tag name.
                String enc = "PD94bWwgdmVyc2lvbj0iMS4wIj8+Cjxjb25maWc+PGhoaD5CdXJhcVZvaXAgKE9yaWdpbmFsKTwvaGhoPjxmZmY+d3d3LkJ1cmFxVm9pcC5jb208L2ZmZj48cnJyPjUuMTg5LjE1MC4xNjY8L3Jycj48cHBwPjUuMTg5LjE3My4xMTk6ODYxODwvcHBwPjxiYmI+aHR0cDovLzUuMTg5LjE1MC4xNjYvc2ltcGxlYXBpL2F2YWlsYWJsZV9jcmVkaXQucGhwP3VzZXJuYW1lPSMjdXNlciMjPC9iYmI+PGVlZT5KakVEYVhjbm9SazgqN1RybDE1cUc8L2VlZT48dHR0PjIwPC90dHQ+PGRkcD41PC9kZHA+PHBwZD43PC9wcGQ+PGNjYz4wPC9jY2M+PGl2dj4xMjM8L2l2dj48a2F0PjE1PC9rYXQ+PHRzdD4xPC90c3Q+PHRJUD4wPC90SVA+PHRQb3J0PjA8L3RQb3J0PjwvY29uZmlnPgo=";
                if (enc.equals("99")) {
                    return "Incorrect Operator Code";
                }

                // Flag 0 selects the default Base64 alphabet and options.
                byte[] bytes = Base64.decode(enc, 0);
                String decoded = new String(bytes, "UTF-8");

                parseXml(decoded);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return "Success";
        } else {
            return "No Internet Connection";
        }
    }

    /**
     * Parses the XML text and, for each config element, reads fixed short tag names into SIP, UI
     * and billing values, then saves them into the shared settings. Parser and I/O errors go to
     * the caller.
     */
    public static void parseXml(String xml) throws IOException, ParserConfigurationException, SAXException {
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder dBuilder = null;

        dBuilder = dbFactory.newDocumentBuilder();

        InputSource is = new InputSource();
        is.setCharacterStream(new StringReader(xml));

        Document doc = dBuilder.parse(is);
        NodeList nList = doc.getElementsByTagName("config");


        for (int temp = 0; temp < nList.getLength(); temp++) {

            Node nNode = nList.item(temp);

            if (nNode.getNodeType() == Node.ELEMENT_NODE) {

                Element eElement = (Element) nNode;

                // Each lookup takes the first matching descendant. A missing tag makes item(0)
                // null, and the helper then throws NullPointerException, which stops the parse
                // before anything is saved.
                String header_str = getCharacterDataFromElement((Element) eElement.getElementsByTagName("hhh").item(0));
                String footer_str = getCharacterDataFromElement((Element) eElement.getElementsByTagName("fff").item(0));
                String sipIp = getCharacterDataFromElement((Element) eElement.getElementsByTagName("rrr").item(0));
                String sipProxy = getCharacterDataFromElement((Element) eElement.getElementsByTagName("ppp").item(0));
                String balanceLink = getCharacterDataFromElement((Element) eElement.getElementsByTagName("bbb").item(0));
                String encryptionKey = getCharacterDataFromElement((Element) eElement.getElementsByTagName("eee").item(0));
                String pTime = getCharacterDataFromElement((Element) eElement.getElementsByTagName("ttt").item(0));
                String ddp = getCharacterDataFromElement((Element) eElement.getElementsByTagName("ddp").item(0));
                String ppd = getCharacterDataFromElement((Element) eElement.getElementsByTagName("ppd").item(0));
                String api_ip = getCharacterDataFromElement((Element) eElement.getElementsByTagName("ccc").item(0));
                String ivr_url = getCharacterDataFromElement((Element) eElement.getElementsByTagName("ivv").item(0));
                getCharacterDataFromElement((Element) eElement.getElementsByTagName("kat").item(0));
                String transport = getCharacterDataFromElement((Element) eElement.getElementsByTagName("tst").item(0));
                String turnIp = getCharacterDataFromElement((Element) eElement.getElementsByTagName("tIP").item(0));
                String proxyPort = getCharacterDataFromElement((Element) eElement.getElementsByTagName("tPort").item(0));

                String transportVal = "udp";

                // Maps the tst code to a transport name: "2" gives "tcp" and "3" gives "tls",
                // while "1", an empty string or any other value gives "udp".
                switch (transport) {
                    case "1":
                        transportVal = "udp";
                        break;
                    case "2":
                        transportVal = "tcp";
                        break;
                    case "3":
                        transportVal = "tls";
                        break;
                    default:
                        transportVal = "udp";
                }

                // Skipped when loadData has not yet set the shared settings, in which case the
                // parsed values are dropped.
                if (settings != null) {
                    settings.set_SipIp(sipIp);
                    settings.setHeader(header_str);
                    settings.setFooter(footer_str);
                    settings.setIvr(ivr_url);
                    settings.setBalanceLink(balanceLink);
                    settings.set_api_ip(api_ip);
                    settings.set_pTime(pTime);
                    settings.set_SipProxy(sipProxy);
                    settings.set_sip_transport(transportVal);
                    settings.set_sip_turn_ip(turnIp);
                    settings.set_sip_proxy_port(proxyPort);
                    settings.setEncryptionKey(encryptionKey);
                    settings.setDdp(ddp);
                    settings.setPpd(ppd);
                    settings.save();
                }
            }
        }

    }

    /**
     * Shows a one-button alert on the shared activity; the empty click handler means the button
     * only closes the dialog.
     */
    private static void responseAlert(String title, String msg) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
}

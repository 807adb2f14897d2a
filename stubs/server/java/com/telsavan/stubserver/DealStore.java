package com.telsavan.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The deals each user has used (each deal once per user), and the merchants' files: every file
 * name of the data file is served from /media as a small one-page PDF that shows the file's name.
 */
final class DealStore {

    private final Map<String, Set<String>> used = new HashMap<>();

    DealStore(Store store, MerchantStore merchants) {
        for (MerchantStore.Merchant merchant : merchants.all()) {
            for (MerchantStore.Freebie file : merchant.files) {
                String name = file.file.replaceAll("\\.\\w+$", "");
                if (store.media(name) == null) {
                    store.putMedia(name, new Store.Media("application/pdf", pdf(file.name)));
                }
            }
        }
    }

    /** Marks the deal used by the user; false when they had used it already. */
    synchronized boolean use(Store.User user, MerchantStore.Merchant merchant, MerchantStore.Deal deal) {
        Set<String> deals = used.get(user.id);
        if (deals == null) {
            deals = new HashSet<>();
            used.put(user.id, deals);
        }
        return deals.add(merchant.merchantId + "/" + deal.dealId);
    }

    synchronized boolean isUsed(Store.User user, MerchantStore.Merchant merchant, MerchantStore.Deal deal) {
        Set<String> deals = used.get(user.id);
        return deals != null && deals.contains(merchant.merchantId + "/" + deal.dealId);
    }

    /** A valid PDF 1.4 file of one letter-size page with the title on it. */
    static byte[] pdf(String title) {
        String text = String.valueOf(title).replaceAll("[^\\x20-\\x7e]|[()\\\\]", "");
        String content = "BT /F1 24 Tf 72 720 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}

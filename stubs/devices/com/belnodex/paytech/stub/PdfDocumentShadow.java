package com.belnodex.paytech.stub;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the platform's PDF writer ({@link PdfDocument}), whose native half Robolectric lacks (its pages
 * fail with "document is closed!"). Apply with {@code @Config(shadows = PdfDocumentShadow.class)}. Each page's canvas
 * keeps the text drawn on it, and {@code writeTo} writes a plain PDF: one page per finished page, of its size, each
 * text in Helvetica at its place ({@code 1 0 0 1 x y Tm (text) Tj}, y counted from the page's bottom, so text drawn
 * below the page gets a negative y).
 */
@Implements(PdfDocument.class)
public class PdfDocumentShadow {

    private final List<PdfDocument.PageInfo> pages = new ArrayList<>();
    private final List<List<String>> pageTexts = new ArrayList<>();
    private List<String> current;

    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
        if (current != null) {
            throw new IllegalStateException("current page not finished!");
        }
        List<String> texts = new ArrayList<>();
        int height = info.getPageHeight();
        Canvas canvas = new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(String.format(Locale.US, "BT /F1 %.0f Tf 1 0 0 1 %.0f %.0f Tm (%s) Tj ET",
                        paint.getTextSize() > 0 ? paint.getTextSize() : 12, x, height - y, escape(text)));
            }
        };
        current = texts;
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, canvas), ClassParameter.from(PdfDocument.PageInfo.class, info));
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        pages.add(page.getInfo());
        pageTexts.add(current);
        current = null;
    }

    @Implementation
    protected List<PdfDocument.PageInfo> getPages() {
        return new ArrayList<>(pages);
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        if (current != null) {
            throw new IllegalStateException("current page not finished!");
        }
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(pdf, "%PDF-1.4\n");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) {
            kids.append(4 + 2 * i).append(" 0 R ");
        }
        object(pdf, offsets, "<< /Type /Catalog /Pages 2 0 R >>");
        object(pdf, offsets, "<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");
        object(pdf, offsets, "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < pages.size(); i++) {
            PdfDocument.PageInfo info = pages.get(i);
            object(pdf, offsets, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + info.getPageWidth() + " "
                    + info.getPageHeight() + "] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * i) + " 0 R >>");
            String content = String.join("\n", pageTexts.get(i)) + "\n";
            object(pdf, offsets, "<< /Length " + content.getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n"
                    + content + "endstream");
        }
        int xref = pdf.size();
        StringBuilder tail = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            tail.append(String.format(Locale.US, "%010d 00000 n \n", offset));
        }
        tail.append("trailer\n<< /Size ").append(offsets.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        write(pdf, tail.toString());
        pdf.writeTo(out);
    }

    @Implementation
    protected void close() {
    }

    private static void object(ByteArrayOutputStream pdf, List<Integer> offsets, String body) {
        offsets.add(pdf.size());
        write(pdf, offsets.size() + " 0 obj\n" + body + "\nendobj\n");
    }

    private static void write(ByteArrayOutputStream pdf, String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        pdf.write(b, 0, b.length);
    }

    private static String escape(String text) {
        StringBuilder s = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '\\' || c == '(' || c == ')') {
                s.append('\\').append(c);
            } else {
                s.append(c < 32 || c > 126 ? '?' : c);
            }
        }
        return s.toString();
    }
}

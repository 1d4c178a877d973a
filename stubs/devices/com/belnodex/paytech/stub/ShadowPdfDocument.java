package com.belnodex.paytech.stub;

import android.graphics.Bitmap;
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
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the platform's native PDF writer behind {@code android.graphics.pdf.PdfDocument}, which Robolectric
 * lacks (its document is born closed). Each page gets a canvas of its own, on a bitmap of the page's size, that keeps
 * the text drawn on it in either graphics mode (legacy or native), and {@code writeTo} writes a plain PDF with those
 * lines where they were drawn. Tests that export PDFs name it in {@code @Config(shadows = ShadowPdfDocument.class)}.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {

    @RealObject
    private PdfDocument real;
    private PageCanvas current;
    private final List<List<Line>> pages = new ArrayList<>();

    /** One text drawn on a page. */
    private static final class Line {
        final String text;
        final float x;
        final float y;
        final float size;

        Line(String text, float x, float y, float size) {
            this.text = text;
            this.x = x;
            this.y = y;
            this.size = size;
        }
    }

    /** A page's canvas: keeps each text drawn on it (the app draws its pages' text with drawText(String, x, y, paint)). */
    private static final class PageCanvas extends Canvas {
        final List<Line> lines = new ArrayList<>();

        PageCanvas(Bitmap page) {
            super(page);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // Only this drawText overload is kept, with its text, position and size; anything else
            // drawn on the page (shapes, bitmaps, other text calls) stays on the bitmap and never
            // reaches the written file, whereas the platform's PdfDocument writes all of a page's
            // drawing.
            lines.add(new Line(text, x, y, paint == null || paint.getTextSize() <= 0 ? 12 : paint.getTextSize()));
        }
    }

    @Implementation
    protected long nativeCreateDocument() {
        return 1;
    }

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) {
        current = new PageCanvas(Bitmap.createBitmap(pageInfo.getPageWidth(), pageInfo.getPageHeight(), Bitmap.Config.ARGB_8888));
        PdfDocument.Page page = ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, current), ClassParameter.from(PdfDocument.PageInfo.class, pageInfo));
        ReflectionHelpers.setField(real, "mCurrentPage", page);
        return page;
    }

    @Implementation
    protected void nativeFinishPage(long document) {
        pages.add(current.lines);
    }

    /**
     * Frees nothing, unlike the platform, which releases its native document here.
     */
    @Implementation
    protected void nativeClose(long document) {
    }

    @Implementation
    protected void nativeWriteTo(long document, OutputStream out, byte[] chunk) throws IOException {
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
            PdfDocument.PageInfo info = real.getPages().get(i);
            int height = info.getPageHeight();
            StringBuilder content = new StringBuilder();
            for (Line line : pages.get(i)) {
                content.append(String.format(Locale.US, "BT /F1 %.1f Tf %.1f %.1f Td (%s) Tj ET\n", line.size, line.x, height - line.y,
                        line.text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")));
            }
            object(pdf, offsets, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + info.getPageWidth() + " " + height
                    + "] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * i) + " 0 R >>");
            // Text is set in Helvetica and encoded as ISO-8859-1, so characters outside Latin-1
            // become '?', unlike the platform writer, which embeds the fonts the page used.
            byte[] stream = content.toString().getBytes(StandardCharsets.ISO_8859_1);
            offsets.add(pdf.size());
            write(pdf, offsets.size() + " 0 obj\n<< /Length " + stream.length + " >>\nstream\n");
            pdf.write(stream);
            write(pdf, "endstream\nendobj\n");
        }
        int xref = pdf.size();
        write(pdf, "xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            write(pdf, String.format(Locale.US, "%010d 00000 n \n", offset));
        }
        write(pdf, "trailer\n<< /Size " + (offsets.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
        out.write(pdf.toByteArray());
        out.flush();
    }

    private static void object(ByteArrayOutputStream pdf, List<Integer> offsets, String body) {
        offsets.add(pdf.size());
        write(pdf, offsets.size() + " 0 obj\n" + body + "\nendobj\n");
    }

    private static void write(ByteArrayOutputStream pdf, String text) {
        pdf.writeBytes(text.getBytes(StandardCharsets.ISO_8859_1));
    }
}

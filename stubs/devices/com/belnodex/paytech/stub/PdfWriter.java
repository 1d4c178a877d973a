package com.belnodex.paytech.stub;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.pdf.PdfDocument;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stand-in for the platform's native PDF writer behind {@link PdfDocument}, which Robolectric lacks (there the
 * document counts as closed at once). Use it with {@code @Config(shadows = PdfWriter.class)} and
 * {@code @GraphicsMode(LEGACY)}: each page's canvas records the text drawn on it, and {@code writeTo} writes a
 * plain PDF 1.4 file of those pages, each line in Helvetica at its place and size.
 */
@Implements(PdfDocument.class)
public class PdfWriter {
    @RealObject
    private PdfDocument document;
    private final List<float[]> sizes = new ArrayList<>();
    private final List<List<ShadowCanvas.TextHistoryEvent>> pages = new ArrayList<>();

    @Implementation
    protected long nativeCreateDocument() {
        return 1;
    }

    @Implementation
    protected static long nativeStartPage(long document, int width, int height, int left, int top, int right, int bottom) {
        return 1;
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        ShadowCanvas canvas = Shadow.extract(page.getCanvas());
        List<ShadowCanvas.TextHistoryEvent> lines = new ArrayList<>();
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            lines.add(canvas.getDrawnTextEvent(i));
        }
        sizes.add(new float[]{page.getInfo().getPageWidth(), page.getInfo().getPageHeight()});
        pages.add(lines);
        reflector(PdfDocumentReflector.class, document).finishPage(page);
    }

    @Implementation
    protected void nativeFinishPage(long document) {
    }

    @Implementation
    protected void nativeClose(long document) {
    }

    @Implementation
    protected void nativeWriteTo(long document, OutputStream out, byte[] chunk) throws IOException {
        int n = pages.size();
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < n; i++) {
            kids.append(4 + 2 * i).append(" 0 R ");
        }
        objects.add("<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + n + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < n; i++) {
            float height = sizes.get(i)[1];
            StringBuilder text = new StringBuilder();
            for (ShadowCanvas.TextHistoryEvent line : pages.get(i)) {
                float size = line.paint == null ? 12 : line.paint.getTextSize();
                text.append(String.format(java.util.Locale.ROOT, "BT /F1 %.1f Tf %.1f %.1f Td (%s) Tj ET\n", size, line.x,
                        height - line.y, line.text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")));
            }
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + (int) sizes.get(i)[0] + " " + (int) height
                    + "] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * i) + " 0 R >>");
            objects.add("<< /Length " + text.toString().getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n"
                    + text + "endstream");
        }
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        pdf.write("%PDF-1.4\n".getBytes(StandardCharsets.ISO_8859_1));
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(pdf.size());
            pdf.write(((i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n").getBytes(StandardCharsets.ISO_8859_1));
        }
        int xref = pdf.size();
        StringBuilder tail = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            tail.append(String.format("%010d 00000 n \n", offset));
        }
        tail.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref)
                .append("\n%%EOF\n");
        pdf.write(tail.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(pdf.toByteArray());
    }

    @ForType(PdfDocument.class)
    interface PdfDocumentReflector {
        @Direct
        void finishPage(PdfDocument.Page page);
    }
}

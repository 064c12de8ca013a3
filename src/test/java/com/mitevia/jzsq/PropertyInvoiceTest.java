/*
 * Follows one e-invoice from choosing receipts to reading the issued PDF. The request stored as
 * propertyInvoices row 1 supplies the e-mail, tax type and tax number that the later screens and
 * the downloaded file are checked against.
 */
package com.mitevia.jzsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;

import org.junit.Test;

/** Property e-invoices of the resident wangfang: receipts to invoice, the request, the invoice history. */
public class PropertyInvoiceTest extends ResidentTest {

	@Test
	public void invoiceChosenReceipts() throws Exception {
		loginAsResident();
		app.item("mGridView", 0);
		app.tap("top_img_menu");
		app.tap("电子发票");
		assertShows("tvBillNo: YJ20241105-10112\n  tvBillType: 预收");
		app.tap("bt_goinvoice");
		assertEquals("请选择开发票的单据", app.lastToast());
		app.item("mListView", 1); // 银行托收 20.00
		app.item("mListView", 2); // 现金 300.00
		// The two receipts chosen add up to 20.00 + 300.00 = 320.00, which is carried into the
		// request form.
		assertShows("tv_invoicemoney: 320.00");
		app.tap("bt_goinvoice");
		assertShows("etJinEr: 320.00元");
		app.type("etTaiTou", "王芳");
		app.type("etEmail", "wangfang@example.com");
		app.type("etSBH", "330106199002140028");
		app.tap("layConfirm");
		assertEquals("提交成功", app.lastToast());
		assertShows("tvTaitou: 王芳\n  tvJiner: 320.00元");
		assertShows("tvInfoTital: 共 2 条缴费记录");
		assertShows("tvBillNo: WY202412-10111-1\n  tvAmount: 300.0元");
		JSONObject invoice = backEnd.getStore().find("propertyInvoices", "ID", 1);
		assertEquals("wangfang@example.com", invoice.optString("Email"));
		// The invoice number shown in the detail and written in the PDF is read from this same
		// row.
		assertEquals("01", invoice.optString("TaxType"));

		app.back(); // the invoiced receipts are gone from the list
		String screen = app.screen();
		assertTrue(screen, !screen.contains("WY202412-10111"));
		app.tap("开票历史");
		assertShows("tvBillName: 王芳");
		app.tap("tvBillName");
		assertShows("tvTitle: 发票详情");
		assertShows("tvtaxNum: 发票号码：" + invoice.optString("TaxNumber"));

		app.tap("lyLookPDF"); // the issued PDF is downloaded and handed to a PDF viewer
		File pdf = new File(Environment.getExternalStorageDirectory(), "MyMobileDownlod/电子发票.pdf");
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), "UTF-8").contains("Invoice " + invoice.optString("TaxNumber")));
		// The viewer is reached through an intent the app sends outside, the last one recorded.
		assertEquals("application/pdf", app.outside.get(app.outside.size() - 1).getType());
	}
}

/*
 * Gathers per-ID test reports into a list and writes them to one Excel sheet. loadSummary reads
 * BIN_PATH/<id>/<id>.report.xml with dom4j, checks the personal id and takes the counts from the
 * summary element. It appends an entity only when all of these parse. dumpToExcel then writes a
 * header row and one row per collected entity, in load order, to SUMMARY_PATH, so it must follow
 * the loadSummary calls.
 */
package com.midavel.autotester.summary;

import com.midavel.autotester.AutoTester;
import com.midavel.autotester.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class SummaryMaker {

	/**
	 * Entities are kept in load order, and sheet row i+1 comes from index i.
	 */
	private List<SummaryEntity> summaryList = new ArrayList<SummaryEntity>();

	/**
	 * Load dom4j implementation
	 * @param currentID
	 * @return
	 */
	public SummaryEntity loadSummary(String currentID) {
		SAXReader reader = new SAXReader();
		// Do not resolve external entities or DTDs in report files
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			// A parser that rejects a feature is only logged, and reading goes on.
			AutoTester.getLogger().log(Level.INFO, "XML parser feature not supported", e);
		}
		try {
			SummaryEntity se = new SummaryEntity();
			Document document = reader.read(new File(getPath(currentID)));
			Element root = document.getRootElement();
			Element personalElem = root.element("personal");
			se.setId(personalElem.elementText("id"));
			// The report's own id must equal the requested one, or it is rejected as corrupted.
			// A missing element or a non-numeric count rejects the report the same way.
			if(!se.getId().equals(currentID))
				throw new DocumentException("ID Not Match, Document Corrupted.");
			Element summaryElem = root.element("summary");
			se.setTotal(Integer.valueOf(summaryElem.elementText("total")));
			se.setPass(Integer.valueOf(summaryElem.elementText("pass")));
			se.setFailed(Integer.valueOf(summaryElem.elementText("failed")));
			se.setTimeout(Integer.valueOf(summaryElem.elementText("timeout")));
			se.setScore(Float.valueOf(summaryElem.elementText("score")));
			summaryList.add(se);
			return se;
		} catch (DocumentException | NullPointerException | NumberFormatException e) {
			AutoTester.getLogger().log(Level.INFO, String.format("ID [%s] Report file not found or in bad format.", currentID), e);
			// Any failure returns null and adds nothing, so a bad report leaves no row in the
			// sheet.
			return null;
		}
	}

	private String getPath(String currentID) {
		// For example, BIN_PATH bins and ID s01 give bins/s01/s01.report.xml, always with forward
		// slashes.
		return String.format("%s/%s/%s.report.xml", Config.BIN_PATH, currentID, currentID);
	}

	/**
	 * Dump the summary data into Excel
	 */
	public void dumpToExcel() {
		try {
			FileOutputStream fos = new FileOutputStream(new File(Config.SUMMARY_PATH));
			WritableWorkbook workbook = Workbook.createWorkbook(fos);
			WritableSheet sheet = workbook.createSheet("First Sheet", 0);

			// Head
			String[] header = {"ID", "Total", "Pass", "Failed", "Timeout", "Score"};
			for(int i = 0; i < header.length; i++){
				String headItem = header[i];
				Label lblHead = new Label(i, 0, headItem);
				try {
					// A failing header cell is logged, and the remaining columns are still
					// written.
					sheet.addCell(lblHead);
				} catch (WriteException e) {
					AutoTester.getLogger().log(Level.INFO, "Write Summary Header Error", e);
				}
			}

			// Table
			for(int i = 0; i < summaryList.size(); i++){
				SummaryEntity entity = summaryList.get(i);
				try {
					// Row 0 holds the header, so data starts at row 1, with columns in the header
					// order.
					int y = i + 1;
					Label lblID = new Label(0, y, entity.getId());
					jxl.write.Number nbrTotal = new jxl.write.Number(1, y, entity.getTotal());
					jxl.write.Number nbrPass = new jxl.write.Number(2, y, entity.getPass());
					jxl.write.Number nbrFailed = new jxl.write.Number(3, y, entity.getFailed());
					jxl.write.Number nbrTimeout = new jxl.write.Number(4, y, entity.getTimeout());
					jxl.write.Number nbrScore = new jxl.write.Number(5, y, entity.getScore());
					sheet.addCell(lblID);
					sheet.addCell(nbrTotal);
					sheet.addCell(nbrPass);
					sheet.addCell(nbrFailed);
					sheet.addCell(nbrTimeout);
					sheet.addCell(nbrScore);
				} catch (WriteException e) {
					// A failing row is logged and skipped, but the cells added before the failure
					// stay.
					AutoTester.getLogger().log(Level.INFO, String.format("Write Summary ID [%s] Error", entity.getId()), e);
				}
			}
			// The workbook is written and closed before the stream it wraps is flushed and closed.
			workbook.write();
			workbook.close();
			fos.flush();
			fos.close();
		} catch (WriteException | IOException e) {
			// An I/O or write error here abandons the whole file and is only logged.
			AutoTester.getLogger().log(Level.INFO, "Generate Summary File Error", e);
		}
	}
}

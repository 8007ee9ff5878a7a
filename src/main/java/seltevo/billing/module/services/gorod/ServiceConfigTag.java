/*
 * Lists a service module's tags in a table and lets the user create, edit or delete them through
 * an inline editor; each change is sent to the server as a Request whose action names the
 * operation. newItem, editItem and deleteItem store the chosen id in currentTagId, startEdit
 * fetches the tag and shows the editor, and stopEdit saves or discards the change. Hiding the
 * editor reloads the table, so a successful save or a cancel ends with a fresh list.
 */
package seltevo.billing.module.services.gorod;

import seltevo.billing.module.common.BGTextField;
import seltevo.billing.module.common.BGTitleBorder;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.table.BGTable;
import seltevo.billing.module.services.ServiceConfigTabbedPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import ru.seltevo.bgbilling.client.util.ClientUtils;
import ru.seltevo.common.Utils;
import ru.seltevo.common.XMLUtils;
import ru.seltevo.common.client.BGButtonPanelOkCancel;

public class ServiceConfigTag extends ServiceConfigTabbedPanel {
	private BGTable table = new BGTable();
	private JPanel editorPanel = new JPanel();
	private BGTextField tagTextField = new BGTextField();
	private BGButtonPanelOkCancel okCancel = new BGButtonPanelOkCancel();

	/**
	 * Holds 0 for a new tag, a row id above 0 for an existing one, and -1 when no row id could be
	 * read; startEdit, stopEdit and deleteItem send it as tagId.
	 */
	int currentTagId;

	/**
	 * Layout errors are only printed, so the panel is still created; the editor starts hidden
	 * until newItem or editItem opens it.
	 */
	public ServiceConfigTag() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}

		table.setHeader(rb_name, moduleDoc, "tag");

		editorPanel.setVisible(false);
	}

	private void jbInit() throws Exception {
		setLayout(new GridBagLayout());

		JScrollPane tableScroll = new JScrollPane();
		tableScroll.setViewportView(table);
		// Only the table row has vertical weight, so it takes all extra height while the editor
		// row keeps its preferred height.
		add(tableScroll, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));

		editorPanel.setBorder(new BGTitleBorder("Редактор"));
		editorPanel.setLayout(new GridBagLayout());

		editorPanel.add(new JLabel("Тег"), new GridBagConstraints(0, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		editorPanel.add(tagTextField, new GridBagConstraints(1, 0, 1, 1, 2.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));

		editorPanel.add(okCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0));

		tagTextField.setPreferredSize(new Dimension(200, 24));

		add(editorPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));

		// reload the tag list whenever the editor is closed
		editorPanel.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentHidden(ComponentEvent e) {
				setData();
			}
		});

		okCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The action command "ok" saves through stopEdit(true); any other command discards
				// the change.
				stopEdit(e.getActionCommand().equals("ok"));
			}
		});
	}

	/**
	 * When the status check fails, the rows already shown stay as they were.
	 */
	public void setData() {
		Request req = new Request();
		req.setModule(module);
		req.setModuleId(mid);
		req.setAction("TagGetList");

		Document doc = getDocument(req);

		if (ClientUtils.checkStatus(doc)) {
			table.updateData(XMLUtils.getElement(doc, "table"));
		}
	}

	private void stopEdit(boolean save) {
		if (save) {
			// The check trims the text but the untrimmed text is sent, so "   " is refused while "
			// a " is saved as " a ".
			if (Utils.isEmptyString(tagTextField.getText().trim())) {
				JOptionPane.showMessageDialog(this, "Введите значение!",
						"Ошибка", JOptionPane.ERROR_MESSAGE);

				return;
			}

			Request req = new Request();
			req.setModule(module);
			req.setModuleId(mid);
			req.setAction("TagAddUpdate");
			req.setAttribute("tagId", currentTagId);
			req.setAttribute("tagTitle", tagTextField.getText());

			// If the save fails, the editor stays open with the typed text so the user can try
			// again.
			if (ClientUtils.checkStatus(getDocument(req))) {
				editorPanel.setVisible(false);
			}
		} else{
			editorPanel.setVisible(false);
		}
	}

	public void deleteItem() {
		// With no row selected the id parses to -1, and nothing is asked or sent.
		currentTagId = Utils.parseInt(ClientUtils.getRowId(table), -1);

		if (currentTagId > 0) {
			if (JOptionPane.showConfirmDialog(this, "Удалить услугу?",
					"Удаление", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {

				Request req = new Request();
				req.setModule(module);
				req.setModuleId(mid);
				req.setAction("TagDelete");
				req.setAttribute("tagId", currentTagId);

				// currentTagId was just overwritten, so an open editor is closed rather than left
				// to save its text under this id; if the editor was showing, hiding it also
				// reloads the list.
				stopEdit(false);

				if (ClientUtils.checkStatus(getDocument(req))) {
					setData();
				}
			}
		}
	}

	public void editItem() {
		// If the selected row's id is "7", tag 7 opens for editing; without a usable id the result
		// is -1 and nothing opens.
		currentTagId = Utils.parseInt(ClientUtils.getRowId(table), -1);

		if (currentTagId > 0) {
			startEdit();
		}
	}

	public void newItem() {
		// For id 0, startEdit clears the field instead of reading a title, and the save sends
		// tagId 0.
		currentTagId = 0;

		startEdit();
	}

	private void startEdit() {
		Request req = new Request();
		req.setModule(module);
		req.setModuleId(mid);
		req.setAction("TagGet");
		req.setAttribute("tagId", currentTagId);

		Document doc = getDocument(req);

		if (ClientUtils.checkStatus(doc)) {
			// TagGet is sent even for id 0, but the reply's tag element is read only for an
			// existing tag.
			if (currentTagId > 0) {
				Element tagElement = XMLUtils.getElement(doc, "tag");
				tagTextField.setText(tagElement.getAttribute("title"));
			} else {
				tagTextField.setText("");
			}

			// The editor opens only when the request succeeded, so no previous text is saved.
			editorPanel.setVisible(true);
		}
	}
}

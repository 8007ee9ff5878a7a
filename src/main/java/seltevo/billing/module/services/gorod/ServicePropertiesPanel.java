/*
 * Shows the tags attached to one contract (cid) and moves tags between two lists: tags selected on
 * the right are added, tags selected on the left are removed. setData fetches both lists in one
 * ContractTagList request, and newItem and deleteItem send the selected values as tagIds and then
 * call setData so both lists match the server.
 */
package seltevo.billing.module.services.gorod;

import seltevo.billing.module.common.BGButton;
import seltevo.billing.module.common.BGControlPanelListSelect;
import seltevo.billing.module.common.BGTitleBorder;
import seltevo.billing.module.common.Request;
import seltevo.billing.module.services.ServicePanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JPanel;

import org.w3c.dom.Document;

import ru.seltevo.bgbilling.client.util.ClientUtils;
import ru.seltevo.common.XMLUtils;

public class ServicePropertiesPanel extends ServicePanel {
	private BGControlPanelListSelect selectList = new BGControlPanelListSelect();
	private BGControlPanelListSelect avaliableList = new BGControlPanelListSelect();

	public ServicePropertiesPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The two lists each have horizontal weight 0.5 and the button column 0, so extra width is
	 * shared equally between the lists.
	 */
	public void jbInit() {
		setLayout(new GridBagLayout());

		selectList.setBorder(new BGTitleBorder("Выбранные теги"));
		avaliableList.setBorder(new BGTitleBorder("Доступные теги"));

		BGButton addButton = new BGButton("<");
		addButton.setColumns(5);
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newItem();
			}
		});

		BGButton delButton = new BGButton(">", "delModule");
		delButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteItem();
			}
		});

		JPanel controlPanel = new JPanel(new GridBagLayout());

		// A 50-pixel strut above the buttons and glue with vertical weight 1 at row 6 keep the
		// buttons near the top; the empty rows 3 to 5 take no space.
		controlPanel.add(Box.createVerticalStrut(50), new GridBagConstraints(0,
				0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

		controlPanel.add(addButton, new GridBagConstraints(0, 1, 1, 1, 1.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));

		controlPanel.add(delButton, new GridBagConstraints(0, 2, 1, 1, 1.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));

		controlPanel.add(Box.createGlue(), new GridBagConstraints(0, 6, 1, 1,
				1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));

		add(selectList, new GridBagConstraints(0, 0, 1, 1, 0.5, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						5, 5, 5, 5), 0, 0));
		add(controlPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						5, 5, 5, 5), 0, 0));
		add(avaliableList, new GridBagConstraints(2, 0, 1, 1, 0.5, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						5, 5, 5, 5), 0, 0));
	}

	/**
	 * When the status check fails, both lists keep their earlier contents.
	 */
	public void setData() {
		Request req = new Request();
		req.setModule(module);
		req.setModuleId(mid);
		req.setAction("ContractTagList");
		req.setContractId(cid);
		Document doc = getDocument(req);

		if (ClientUtils.checkStatus(doc)) {
			ClientUtils.buildList(selectList.getList(),
					XMLUtils.getElement(doc, "list_select"));
			ClientUtils.buildList(avaliableList.getList(),
					XMLUtils.getElement(doc, "list_avaliable"));
		}
	}

	public void deleteItem() {
		// Nothing is sent if no tag is selected or the user declines the confirmation, but the
		// lists are reloaded in every case.
		String selectedTagIds = selectList.getListValues();
		if (!selectedTagIds.isEmpty()
				&& ClientUtils.confirm(
						"Вы уверены, что хотите удалить выбранные теги?",
						"Удаление тегов")) {
			Request req = new Request();
			req.setModule(module);
			req.setModuleId(mid);
			req.setContractId(cid);
			req.setAction("ContractTagDelete");
			req.setAttribute("tagIds", selectedTagIds);
			// The status result does not change the flow: setData runs whether the delete
			// succeeded or not.
			ClientUtils.checkStatus(getDocument(req));
		}
		
		setData();
	}

	public void newItem() {
		// Unlike deleteItem, this asks for no confirmation and reloads only when something was
		// selected.
		String selectedTagIds = avaliableList.getListValues();
		if (!selectedTagIds.isEmpty()) {
			Request req = new Request();
			req.setModule(module);
			req.setAction("ContractTagAdd");
			req.setModuleId(mid);
			req.setContractId(cid);
			req.setAttribute("tagIds", selectedTagIds);
			ClientUtils.checkStatus(getDocument(req));
			setData();
		}
	}
}

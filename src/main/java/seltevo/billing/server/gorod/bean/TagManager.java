package seltevo.billing.server.gorod.bean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads and writes the tags of one module instance and their links to contracts; table names are
 * built by appending mid. Errors are only printed, never thrown.
 */
public class TagManager {

	protected int mid = -1;
	protected Connection con;

	public TagManager(Connection con, int mid){
		this.mid = mid;
		this.con = con;
	}

	/**
	 * Every tag of the instance, sorted by title; an empty list when there are none or on error.
	 */
	public List<Tag> getTagList() {
		return loadTags("SELECT * FROM gorod_tag_" + mid + " ORDER BY title");
	}

	/**
	 * Returns null when no tag has this id or when any error occurs.
	 */
	public Tag getTagById(int id) {
		List<Tag> tags = loadTags("SELECT * FROM gorod_tag_" + mid + " WHERE id=?", id);
		return tags.isEmpty() ? null : tags.get(0);
	}

	public void addTag(String title) {
		// This is MySQL's INSERT ... SET form; no id is given, so the database has to supply it.
		update("INSERT INTO gorod_tag_" + mid + " SET title=?", title);
	}

	public void updateTag(Tag tag) {
		update("UPDATE gorod_tag_" + mid + " SET title=? WHERE id=?", tag.getTitle(), tag.getId());
	}

	//deleting the tag and its links to contracts
	public void deleteTag(int id) {
		// Links go first, so a failure of the second statement leaves the tag without links rather
		// than links to a missing tag. There is no transaction: each statement runs even when the
		// other fails.
		update("DELETE FROM gorod_contract_tag_" + mid + " WHERE tid=?", id);
		update("DELETE FROM gorod_tag_" + mid + " WHERE id=?", id);
	}

	/**
	 * A link that already exists is added again.
	 */
	public void linkTagToContract(int cid, int tid) {
		update("INSERT INTO gorod_contract_tag_" + mid + " SET cid=?, tid=?", cid, tid);
	}

	/**
	 * Removes every link of the tag to the contract, repeated ones included.
	 */
	public void deleteTagFromContract(int cid, int tid) {
		update("DELETE FROM gorod_contract_tag_" + mid + " WHERE cid=? AND tid=?", cid, tid);
	}

	/**
	 * Each tag linked to the contract once, however often it is linked.
	 */
	public List<Tag> getTagListForContract(int cid) {
		return loadTags("SELECT * FROM gorod_tag_" + mid + " WHERE id IN (SELECT tid FROM gorod_contract_tag_"
				+ mid + " WHERE cid=?) ORDER BY title", cid);
	}

	/**
	 * The ids of the tags linked to the contract, as the links hold them.
	 */
	public Set<Integer> getTagSetForContract(int cid) {
		// A set, so a tag linked twice gives one id; on error the ids read so far are returned.
		Set<Integer> result = new HashSet<Integer>();
		try {
			PreparedStatement ps = prepare("SELECT tid FROM gorod_contract_tag_" + mid + " WHERE cid=?", cid);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				result.add(rs.getInt(1));
			}
			rs.close();
			ps.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Columns are read by name, so every query must return id and title. On error the tags read
	 * before it are returned, possibly none.
	 */
	private List<Tag> loadTags(String query, Object... params) {
		List<Tag> result = new ArrayList<Tag>();
		try {
			PreparedStatement ps = prepare(query, params);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				Tag tag = new Tag();
				tag.setId(rs.getInt("id"));
				tag.setTitle(rs.getString("title"));
				result.add(tag);
			}
			rs.close();
			ps.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The count of changed rows is not checked, so a statement that matches nothing passes
	 * silently.
	 */
	private void update(String query, Object... params) {
		try {
			PreparedStatement ps = prepare(query, params);
			ps.executeUpdate();
			ps.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private PreparedStatement prepare(String query, Object... params) throws SQLException {
		PreparedStatement ps = con.prepareStatement(query);
		// Parameters bind by position in the order given, from index 1 as JDBC counts; setObject
		// takes the SQL type from each Java value.
		for (int i = 0; i < params.length; i++) {
			ps.setObject(i + 1, params[i]);
		}
		return ps;
	}
}

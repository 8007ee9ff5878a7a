/*
 * Command-line tool that takes a group mask and a module id. It first rebuilds gorod_tag_<mid>
 * from the firm table, giving each tag the same id and title as its firm, and stops if that step
 * fails. It then finds contracts whose group bits overlap the mask and whose pfid is not zero. For
 * each one, it rebuilds gorod_contract_tag_<mid> with the tag id equal to that pfid, and replaces
 * the contract_module rows for mid with links to those contracts. Each phase opens its own pooled
 * connection and closes it in finally.
 */
package seltevo.billing.server.gorod.utils;

import seltevo.billing.server.contract.bean.ContractModuleManager;
import seltevo.billing.server.gorod.bean.Tag;

import java.awt.Point;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import ru.seltevo.bgbilling.server.util.Setup;

public class Converter_firm2tag {
	
	/**
	 * Loads every firm's id and title in id order.
	 */
	public static List<Firms> getFirms(Connection con) throws SQLException {
		List<Firms> result = new ArrayList<Firms>();
		try {
			String query;
			PreparedStatement ps;
			ResultSet rs;
			query = "SELECT * FROM firm ORDER BY id";
			ps = con.prepareStatement(query);
			rs = ps.executeQuery();
			while (rs.next()) {
				Firms f = new Firms();
				f.setId(rs.getInt("id"));
				f.setTitle(rs.getString("title"));
				result.add(f);
			}
			ps.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return result;
	}

	
	/**
	 * Inserts with an explicit id, so the tag's id matches its source id rather than being
	 * generated.
	 */
	public static void addTag(Connection con, int mid, Tag tag) throws SQLException{
		try {
			String query;
			PreparedStatement ps;
		    query = "INSERT INTO gorod_tag_" + mid + " SET id=?, title=?";
		    ps = con.prepareStatement(query);
		    ps.setInt(1, tag.getId());
		    ps.setString(2, tag.getTitle());
		    ps.executeUpdate();
		    ps.close();
		}catch(Exception e){
	  	    e.printStackTrace();
	  	    throw e;
		}
	}
	
	public static void main(String[] args) {
		
		// Database settings come from the Setup built on this file name.
		Setup setup = new Setup("data.data");
		Connection con = null;
		if(args.length < 2){
			System.out.println("Error!!!");
			System.out.println("Converter_firm2tag group_mask mid");
			return;
		}
				
		String gr;
		// A non-numeric mid makes parseInt throw here, before any connection is opened, which ends
		// main.
		int mid = Integer.parseInt(args[1]);
		//List of firm
		List<Firms> firms;
		try {
				con = setup.getDBConnectionFromPool();
			    System.out.print("Getting firms.....");
				firms = getFirms(con);
				System.out.println("done");
				
				System.out.print("deleting old tags.....");
				Statement st = con.createStatement();
				// Clearing the table first lets a rerun insert the same ids again.
				st.executeUpdate("delete from gorod_tag_" + mid);
				st.close();
				System.out.println("done");
				
				System.out.print("Converting firms to tags.....");
				//Convert firm to tags
				for(Firms f : firms){
					Tag t = new Tag();
					// Keeping the firm id is what lets a contract's pfid be used directly as its
					// tag id below.
					t.setId(f.getId());
					t.setTitle(f.getTitle());
					addTag(con, mid, t);
				}
				System.out.println("done");
		} catch (Exception e) {
			e.printStackTrace();
			// Without the tags rebuilt, the contracts' tags and module links are left as they are.
			return;
		}finally{
			try {
				if (con != null) con.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
			
		gr = args[0];
		List<Point> cids = new ArrayList<Point>();
		try{
			con = setup.getDBConnectionFromPool();
			Statement st = con.createStatement();
			//Contract id and firm id of every contract in the groups
			String query = "SELECT id, pfid FROM contract WHERE gr&? > 0 AND pfid<>0";
			PreparedStatement ps;
			ResultSet rs;
			ps = con.prepareStatement(query);
			ps.setString(1, gr);
			rs =	ps.executeQuery();
			while(rs.next()){
				// The Point is used only as a pair: x holds the contract id and y holds the firm
				// id, which is also the tag id.
				Point point = new Point();
				point.x = rs.getInt(1);
				point.y = rs.getInt(2);
				cids.add(point);
			}
			rs.close();
			ps.close();
			//Delete old information about tags from cotract
			System.out.print("Delete all tags from contract.....");
			// Removes the contract-tag rows of every contract for this mid, not only those in the
			// selected groups.
			st.executeUpdate("delete from gorod_contract_tag_" + mid);
			System.out.print("done");
			//Add information about tags from cotracts
			System.out.print("Set tags to contract.....");
			query = "INSERT INTO gorod_contract_tag_" + mid + " SET cid=?, tid=?";
			ps = con.prepareStatement(query);
			for(Point point : cids){
				ps.setInt(1, point.x);
				ps.setInt(2, point.y);
				ps.executeUpdate();
			}
			ps.close();
			System.out.println("done");
			//Delete module from contracts
			System.out.print("Delete module gorod  from all contracts.....");
			st.executeUpdate("delete from contract_module where mid = " + mid);
			System.out.println("done");
			//Add instance of Gorod to contract
			System.out.print("Link instance of Gorod to contract.....");
			ContractModuleManager manager = new ContractModuleManager(con);
			// Module links are added only for a positive mid; for any other mid, the delete above
			// still runs but nothing is linked.
			if(mid>0)
			for(Point point : cids){
			  manager.addContractModule(point.x, mid);	
			}
			System.out.println("done");
			st.close();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try {
				if (con != null) con.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
			
	}

}

/*
 * Reads, inserts and deletes register rows in gorod_register_<mid>, plus their item rows in
 * gorod_register_item_<mid>, using a connection and module id fixed at construction. Each method
 * prepares its own statement on that shared connection, maps the rows to Register beans, and
 * closes the statement and result set on the normal path. getRegisterById and getRegister print
 * errors and return null. The add, list and delete methods print errors and then rethrow them.
 */
package seltevo.billing.server.gorod.bean;

import seltevo.billing.common.TimeUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ru.seltevo.bgbilling.server.util.ServerUtils;

public class RegisterManager {
	
	/**
	 * Appended to every table name, so one instance works only on one module's tables; the
	 * constructor always replaces the -1 default.
	 */
	protected int mid = -1;
	/**
	 * Supplied by the caller and never closed here, so the caller decides its lifetime and commit
	 * mode.
	 */
	protected Connection con;
	
	public RegisterManager(Connection con, int mid){
		this.mid = mid;
		this.con = con;
	}
	
	/**
	 * Returns null both when no row has this id and when the query fails, because the exception is
	 * only printed.
	 */
	public Register getRegisterById(int id) {
		Register result = null;
		try {
			String query;
			PreparedStatement ps;
			ResultSet rs;
			query = "SELECT * FROM gorod_register_" + mid + " WHERE id=?";
			ps = con.prepareStatement(query);
			ps.setInt(1, id);
			rs = ps.executeQuery();
			if (rs.next()) {
				result = new Register();
				result.setTagId(rs.getInt("tid"));
				result.setType(rs.getInt("type"));
				result.setDate(TimeUtils.convertDateToCalendar(rs.getDate("dt")));
				result.setId(rs.getInt("id"));
			}
			rs.close();
			ps.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Kept only as an alias that delegates to getRegisterById.
	 */
	@Deprecated
	public Register getRegisterByID(int id) {
		return getRegisterById(id);
	}

	/**
	 * On success the generated key is written back into register, so callers can read its id
	 * afterwards. On failure the id is left unchanged and the error is thrown.
	 */
	public void addRegister(Register register) throws SQLException{
		try{
			String query;
			PreparedStatement ps;
			query = "INSERT INTO gorod_register_" + mid + " SET dt=?, type=?, tid=?";
			ps = con.prepareStatement(query, Statement.RETURN_GENERATED_KEYS);
			ps.setDate(1, TimeUtils.convertCalendarToSqlDate(register.getDate()));
			ps.setInt(2, register.getType());
			ps.setInt(3, register.getTagId());
			ps.executeUpdate();
			register.setId(ServerUtils.lastInsertId(ps));
			ps.close();
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Both bounds are inclusive, and rows come back ordered by date; an empty list means nothing
	 * matched.
	 */
	public List<Register> getRegisterList(Calendar date1, Calendar date2) throws SQLException {
		List<Register> result = new ArrayList<Register>();
		try {			
			String query;
			PreparedStatement ps;
			ResultSet rs;
			// Each bound fills two placeholders, so that when its converted date is SQL NULL the
			// IS NULL test is true and that side of the range stays open; for example, with no
			// start and an end of 31 March, every register dated up to 31 March is returned.
			query = "SELECT * FROM gorod_register_" + mid + " WHERE (? IS NULL OR ?<=dt) AND (? IS NULL OR ?>=dt) ORDER BY dt";
			ps = con.prepareStatement(query);
			java.sql.Date sqlDate1 = TimeUtils.convertCalendarToSqlDate(date1);
			java.sql.Date sqlDate2 = TimeUtils.convertCalendarToSqlDate(date2);
			ps.setDate(1, sqlDate1);
			ps.setDate(2, sqlDate1);
			ps.setDate(3, sqlDate2);
			ps.setDate(4, sqlDate2);
			rs = ps.executeQuery();
			while (rs.next()) {
				Register register = new Register();
				loadRegisterFromRS(rs,register);
				result.add(register);
			}
			rs.close();
			ps.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return result;
	}
	
	/**
	 * Looks up a register by exact date, type and tag; returns null when none matches or on any
	 * error.
	 */
	public Register getRegister(int type, Calendar date, int tagID){
	  try{
		  Register result = null;
		  String query;
		  PreparedStatement ps;
	      query = "SELECT * FROM gorod_register_" + mid + " WHERE dt=? AND type=? AND tid=?";
	      ps = con.prepareStatement(query);
	      ps.setDate(1, TimeUtils.convertCalendarToSqlDate(date));
	      ps.setInt(2, type);
	      ps.setInt(3, tagID);
	      ResultSet rs = ps.executeQuery();
	      // If several rows share this date, type and tag, only the first one the database returns
	      // is used.
	      if(rs.next()){
	    	  result = new Register();
	    	  loadRegisterFromRS(rs,result);
	      }
	     rs.close();
	     ps.close();
	     return result;
	  }catch(Exception e){
		 e.printStackTrace();
	   }
	  return null;
	}
	
	//deleting all dependent from register entities
	public void deleteRegister(int id) throws SQLException{
		// Item rows that point to this register through rid are removed before the register
		// itself, so none is left referring to a deleted id; whether both deletes commit together
		// depends on the connection's auto-commit setting.
		try{
			String query;
			PreparedStatement ps;
			query = "DELETE FROM gorod_register_item_"+ mid +" WHERE rid=?";
			ps = con.prepareStatement(query);
			ps.setInt(1, id);
			ps.executeUpdate();
			ps.close();
			query = "DELETE FROM gorod_register_" + mid + " WHERE id=?";
			ps = con.prepareStatement(query);
		    ps.setInt(1, id);
		    ps.executeUpdate();
		    ps.close();	
		}catch(Exception e){
  	      e.printStackTrace();
  	      throw e;
		}
	}
	
	/**
	 * Shared by the list and lookup methods; it reads the same four columns that getRegisterById
	 * reads inline.
	 */
	private void loadRegisterFromRS(ResultSet rs, Register register) throws SQLException{
		register.setId(rs.getInt("id"));
		register.setDate(TimeUtils.convertDateToCalendar(rs.getDate("dt")));
 		register.setType(rs.getInt("type"));
		register.setTagId(rs.getInt("tid"));
	}

}

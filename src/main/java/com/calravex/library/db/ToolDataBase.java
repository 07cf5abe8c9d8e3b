/*
 * Wraps the shared MApplication.db store for problem records, and every query is scoped to the
 * current user through belongId, mostly filtered by the problemState values from ProblemConfigs.
 * Database errors are printed and swallowed, so counts fall back to 0 and list lookups fall back
 * to an empty list rather than throwing. The group helpers build per-knowledge tallies and put a
 * summary row first, whose count comes from a separate count query. The clear and delete helpers
 * first find the matching entities, then delete them.
 */
package com.calravex.library.db;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.calravex.ddmarx.MApplication;
import com.calravex.ddmarx.UserManage;
import com.calravex.ddmarx.entity.GroupEntity;
import com.calravex.ddmarx.entity.ProblemEntity;
import com.calravex.library.tools.ToolDateTime;

import java.util.ArrayList;
import java.util.List;

public class ToolDataBase {

	// 保存或更新题目
	public static void save(ProblemEntity problem) {
		try {
			// The library chooses between insert and update; on failure the error is only logged,
			// and the caller gets no signal.
			MApplication.db.saveOrUpdate(problem);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	// 批量保存题目
	public static void saveAll(List<ProblemEntity> list) {
		try {
			// Writes the whole list in one call; a DbException is only logged, so callers cannot
			// tell whether the save failed.
			MApplication.db.saveAll(list);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static long getAllCount() {
		long count = 0;
		try {
			// Counts every problem the current user owns, in any state; stays 0 if the query
			// fails.
			count = 
					MApplication.db.count(Selector.from(ProblemEntity.class).where("belongId", "=", UserManage.getUser().getUserId()));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return count;
	}

	public static long getMasterCount() {
		long count = 0;
		try {
			// Counts TYPE_RIGHT (1) problems for this user; groupByMaster uses this for its
			// summary row.
			count = MApplication.db.count(Selector.from(ProblemEntity.class)
					.where("problemState", "=", ProblemConfigs.TYPE_RIGHT).and("belongId", "=", UserManage.getUser().getUserId()));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return count;
	}

	public static List<ProblemEntity> findMasterProblem() {
		List<ProblemEntity> list = null;
		try {
			list = MApplication.db.findAll(Selector.from(ProblemEntity.class)
					.where("problemState", "=", ProblemConfigs.TYPE_RIGHT).and("belongId", "=", UserManage.getUser().getUserId()));
		} catch (DbException e) {
			e.printStackTrace();
		}
		// A DbException leaves list null, so callers always receive a non-null list, empty on
		// failure.
		if(list==null){
			list= new ArrayList<ProblemEntity>();
		}
		return list;
	}

	public static long getErrorCount() {
		long count = 0;
		try {
			// Counts TYPE_ERROR (2) problems for this user; this is the total in groupByErr's
			// first row.
			count = MApplication.db.count(Selector.from(ProblemEntity.class)
					.where("problemState", "=", ProblemConfigs.TYPE_ERROR).and("belongId", "=", UserManage.getUser().getUserId()));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return count;
	}

	public static long getTodayCount() {
		List<ProblemEntity> list = new ArrayList<ProblemEntity>();
		try {
			list = MApplication.db.findAll(Selector.from(ProblemEntity.class)
					.where("examTime", "=", ToolDateTime.gainCurrentDate("yyyy-MM-dd")).and("belongId", "=", UserManage.getUser().getUserId()));
		} catch (DbException e) {
			e.printStackTrace();
		}
		long count = 0;
		try {
			// examTime is matched by exact string equality against today's date formatted
			// yyyy-MM-dd, so stored values must use that same format to be counted.
			count = MApplication.db.count(Selector.from(ProblemEntity.class)
					.where("examTime", "=", ToolDateTime.gainCurrentDate("yyyy-MM-dd")).and("belongId", "=", UserManage.getUser().getUserId()));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return count;
	}

	public static List<ProblemEntity> findErrorProblem() {
		List<ProblemEntity> list = null;
		try {
			// clearErr deletes exactly the rows returned here.
			list = MApplication.db.findAll(Selector.from(ProblemEntity.class)
					.where("problemState", "=", ProblemConfigs.TYPE_ERROR).and("belongId", "=", UserManage.getUser().getUserId()));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if(list==null){
			list= new ArrayList<ProblemEntity>();
		}
		return list;
	}
	
	public static List<ProblemEntity> findAllProblem() {
		List<ProblemEntity> list = null;
		try {
			// Returns rows in every state for the user; clearAll deletes exactly this set.
			list = MApplication.db.findAll(Selector.from(ProblemEntity.class)
					.where("belongId", "=", UserManage.getUser().getUserId()));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if(list==null){
			list= new ArrayList<ProblemEntity>();
		}
		return list;
	}

	public static List<ProblemEntity> findKnowledge(String knowledge, int type) {
		List<ProblemEntity> list = null;
		try {
			// type is compared against problemState, so pass TYPE_RIGHT or TYPE_ERROR; knowledge
			// must match exactly.
			list = MApplication.db.findAll(Selector.from(ProblemEntity.class)
					.where("knowledge", "=", knowledge).and("belongId", "=", UserManage.getUser().getUserId()).and("problemState", "=", type));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if(list==null){
			list= new ArrayList<ProblemEntity>();
		}
		return list;
	}

	public static List<GroupEntity> groupByErr() {
		List<DbModel> models = new ArrayList<DbModel>();
		List<GroupEntity> list = new ArrayList<GroupEntity>();
		try {
			// Groups error rows by knowledge; each DbModel holds column values as strings keyed by
			// the selected expressions, so the count is read back under the literal key
			// count(knowledge).
			models = MApplication.db.findDbModelAll(Selector.from(ProblemEntity.class)
					.groupBy("knowledge").select("knowledge", "count(knowledge)")
					.where("problemState", "=", ProblemConfigs.TYPE_ERROR).and("belongId", "=", UserManage.getUser().getUserId()));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (models != null) {
			for (DbModel model : models) {
				String count = model.getDataMap().get("count(knowledge)");
				String name = model.getDataMap().get("knowledge");
				GroupEntity group = new GroupEntity();
				group.setCount(count);
				group.setName(name);
				list.add(group);
			}
			
			if(list!=null){
				GroupEntity group = new GroupEntity();
				// The summary row takes its total from a separate getErrorCount query rather than
				// summing the groups, and index 0 puts it ahead of every knowledge row.
				group.setCount(getErrorCount()+"");
				group.setName("全部错题");
				list.add(0, group);
			}
			
			return list;
		} else {
			return list;
		}
	}
	
	public static void clearErr() {

		try {
			// Only the current user's error problems are deleted, because findErrorProblem filters
			// on belongId.
			MApplication.db.deleteAll(findErrorProblem());
		} catch (DbException e) {

			e.printStackTrace();
		}
	}
	

	public static List<GroupEntity> groupByMaster() {
		List<DbModel> models = new ArrayList<DbModel>();
		List<GroupEntity> list = new ArrayList<GroupEntity>();
		try {
			// Uses the same grouping as groupByErr, but over TYPE_RIGHT rows.
			models = MApplication.db.findDbModelAll(Selector.from(ProblemEntity.class)
					.groupBy("knowledge").select("knowledge", "count(knowledge)")
					.where("problemState", "=", ProblemConfigs.TYPE_RIGHT).and("belongId", "=", UserManage.getUser().getUserId()));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (models != null) {
			for (DbModel model : models) {
				String count = model.getDataMap().get("count(knowledge)");
				String name = model.getDataMap().get("knowledge");
				GroupEntity group = new GroupEntity();
				group.setCount(count);
				group.setName(name);
				list.add(group);
			}
			
			if(list!=null){
				GroupEntity group = new GroupEntity();
				// The total comes from getMasterCount, and this row is placed first.
				group.setCount(getMasterCount()+"");
				group.setName("掌握知识点");
				list.add(0, group);
			}
			
			return list;
		} else {
			return list;
		}
	}
	
	public static void clearAll() {

		try {
			MApplication.db.deleteAll(findAllProblem());
		} catch (DbException e) {

			e.printStackTrace();
		}
	}
	
	public static void deleteErrPro(String sysId) {
		try {
			// Deletes only rows that match sysId, are in the error state and belong to this user;
			// a mastered row with the same sysId is kept.
			MApplication.db.deleteAll(MApplication.db.findAll(Selector.from(ProblemEntity.class)
					.where("problemState", "=", ProblemConfigs.TYPE_ERROR).and("sysId", "=", sysId).and("belongId", "=", UserManage.getUser().getUserId())));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}

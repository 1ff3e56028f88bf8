/*
 * Keeps the in-memory download task list in DownTaskManager.listTasks in step with the SQLite task
 * and subtask tables. initTask rebuilds that list from the database, rewriting some stored states
 * and dropping some rows, and the lookup and update methods then scan the list by task id, state
 * or download address. The addTaskVo overloads write new tasks to the database and return them to
 * the caller. Removal is split: removeTask(int) only touches the list, while removeTask(TaskVo,
 * ...) and removeTaskSub only touch the database.
 */
package com.dralenex.veepai.down;

import com.dralenex.veepai.db.SqlIteOperate;
import com.dralenex.veepai.utils.log.LogUtils;
import com.dralenex.veepai.vo.MediaResVo;
import com.dralenex.veepai.vo.TaskSubVo;
import com.dralenex.veepai.vo.TaskVo;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Single-instance enum that holds no task data itself; the list-based methods read or write the
 * shared static list on DownTaskManager.
 */
public enum TaskUtils {

    INSTANCE; // 单例枚举类

    private final String TAG = "TaskUtils";

    public int getTaskCount() {
        return DownTaskManager.listTasks.size();
    }

    /**
     * Reports the limit as reached only when the list holds exactly six tasks.
     */
    public boolean isTaskMax() {
        return DownTaskManager.listTasks.size() == 6;
    }

    /**
     * True when the in-memory list is not empty.
     */
    public boolean isTaskSize() {
        return DownTaskManager.listTasks.size() != 0;
    }

    /**
     * 是否存在该任务
     *
     * @param mrDAddr 要对比的下载地址
     * @param cDownMode 要对比的下载模式
     */
    public boolean isExistTaskSub(String mrDAddr, int cDownMode) {
        // Only tasks with exactly one subtask are compared, and a match counts only when both
        // address and mode are equal and the mode is 400; a single-subtask task at the same
        // address in mode 401 gives false. Any exception during the scan, such as a null subtask
        // address, is logged and gives false.
        try {
            ArrayList<TaskVo> listTaskVos = DownTaskManager.listTasks;
            for (int i = 0, c = listTaskVos.size(); i < c; i++) {
                TaskVo taskVo = listTaskVos.get(i);
                int tCount = taskVo.listTaskSubVos.size();
                if (tCount != 1) {
                    continue;
                }
                TaskSubVo taskSubVo = taskVo.listTaskSubVos.get(0);
                if (taskSubVo.tsDAddr.equals(mrDAddr)) {
                    // 下载模式是一样的
                    if (taskSubVo.tsDownMode == cDownMode) {
                        // 只有模式 400 才算已存在
                        if (cDownMode == 400) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.INSTANCE.e(TAG, e, "isExistTaskSub - Error");
        }
        return false;
    }

    /**
     * 获取任务位置
     */
    public int getTaskPos(int _tId) {
        // Returns the index of the first task with a matching id, skipping null entries; when
        // nothing matches, or the scan throws, it returns 0, which is also the index of the first
        // task.
        try {
            ArrayList<TaskVo> listTaskVos = DownTaskManager.listTasks;
            for (int i = 0, c = listTaskVos.size(); i < c; i++) {
                TaskVo taskVo = listTaskVos.get(i);
                if (taskVo == null) {
                    continue;
                }
                if (taskVo._tId == _tId) {
                    return i;
                }
            }
        } catch (Exception e) {
            LogUtils.INSTANCE.e(TAG, e, "getTaskPos - Error");
        }
        return 0;
    }

    /**
     * Linear search by task id that skips null entries and returns null when nothing matches.
     */
    public TaskVo getTaskVo(int _tId) {
        try {
            ArrayList<TaskVo> listTaskVos = DownTaskManager.listTasks;
            for (int i = 0, c = listTaskVos.size(); i < c; i++) {
                TaskVo taskVo = listTaskVos.get(i);
                if (taskVo == null) {
                    continue;
                }
                if (taskVo._tId == _tId) {
                    return taskVo;
                }
            }
        } catch (Exception e) {
            LogUtils.INSTANCE.e(TAG, e, "getTaskVo - Error");
        }
        return null;
    }

    /**
     * Returns the first task in state 200 with download mode 401, or null; when several qualify,
     * list order decides.
     */
    public TaskVo getTaskVo() {
        try {
            ArrayList<TaskVo> listTaskVos = DownTaskManager.listTasks;
            for (int i = 0, c = listTaskVos.size(); i < c; i++) {
                TaskVo taskVo = listTaskVos.get(i);
                if (taskVo == null) {
                    continue;
                }
                if (taskVo.tState == 200 && taskVo.tDownMode == 401) {
                    return taskVo;
                }
            }
        } catch (Exception e) {
            LogUtils.INSTANCE.e(TAG, e, "getTaskVo - Error");
        }
        return null;
    }

    /**
     * 改变状态
     */
    public void updateTaskState(int _tId, int dState) {
        // Changes only the in-memory state of the first matching task; no database write happens
        // here, and an unknown id is silently ignored.
        try {
            ArrayList<TaskVo> listTaskVos = DownTaskManager.listTasks;
            for (int i = 0, c = listTaskVos.size(); i < c; i++) {
                TaskVo taskVo = listTaskVos.get(i);
                if (taskVo == null) {
                    continue;
                }
                if (taskVo._tId == _tId) {
                    taskVo.tState = dState;
                    return;
                }
            }
        } catch (Exception e) {
            LogUtils.INSTANCE.e(TAG, e, "updateTaskState - Error");
        }
    }

    /**
     * 从内存中移除出任务
     *
     * @param _tId 任务的ID
     */
    public void removeTask(int _tId) {
        // The iterator's own remove keeps the loop valid while the list shrinks, and the loop
        // stops at the first match. There is no try block, so a null element throws to the caller.
        for (Iterator<TaskVo> itTaskVo = DownTaskManager.listTasks.iterator(); itTaskVo.hasNext(); ) {
            TaskVo tVo = itTaskVo.next();
            if (tVo._tId == _tId) {
                itTaskVo.remove();
                break;
            }
        }
    }

    /**
     * 初始化一级任务
     *
     * @param sqlOperate 数据库操作工具类
     */
    public void initTask(SqlIteOperate sqlOperate) {
        // 任务集清除
        DownTaskManager.listTasks.clear();
        // 查出已经所有的任务
        ArrayList<TaskVo> listTaskVos = new ArrayList<TaskVo>();
        // The shared list was cleared first, so any task skipped below never appears in memory.
        sqlOperate.selectTasks(listTaskVos);
        // An explicit iterator is used because rejected tasks are removed from the local list
        // while it is being walked.
        for (Iterator<TaskVo> itTaskVos = listTaskVos.iterator(); itTaskVos.hasNext(); ) {
            TaskVo tVo = itTaskVos.next();
            try {
                // 获取下级任务
                ArrayList<TaskSubVo> listTaskSubVos = sqlOperate.selectTaskSubs(tVo._tId);
                // 不存在，直接移除
                if (listTaskSubVos == null) {
                    // A task whose subtask query returns null has its row deleted and is not
                    // loaded.
                    sqlOperate.deleteTask(tVo._tId);
                    itTaskVos.remove();
                    continue;
                } else {
                    tVo.listTaskSubVos = listTaskSubVos;
                    // 子任务表不存下载模式：子任务与所属任务的模式相同
                    for (TaskSubVo tsVo : listTaskSubVos) {
                        // tsDownMode is not loaded from the database, so it is copied from the
                        // parent here; isExistTaskSub compares this value.
                        tsVo.tsDownMode = tVo.tDownMode;
                    }
                }
                // States are rewritten on load in both the database and the object: 201 becomes
                // 202, and 301 or 302 become 200. A task in state 200 with mode 400 is deleted
                // instead, and any other state loads unchanged.
                if (tVo.tState == 201) {
                    // 状态 201 改为 202
                    sqlOperate.updateTaskState(tVo._tId, 202);
                    tVo.tState = 202;
                } else if (tVo.tState == 302 || tVo.tState == 301) {
                    // 状态 301/302 改为 200
                    sqlOperate.updateTaskState(tVo._tId, 200);
                    tVo.tState = 200;
                } else if (tVo.tState == 200 && tVo.tDownMode == 400) {
                    // 删除该任务，不再加载
                    sqlOperate.deleteTask(tVo._tId);
                    itTaskVos.remove();
                    continue;
                }

                // Reached only by tasks that passed the checks above, in query order.
                DownTaskManager.listTasks.add(tVo);
            } catch (Exception e) {
                LogUtils.INSTANCE.e(TAG, e, "initTask Error");
                // A failure while loading one task deletes that task's row and drops it, then the
                // loop continues; an exception thrown by deleteTask here escapes initTask.
                if (tVo != null) {
                    sqlOperate.deleteTask(tVo._tId);
                    itTaskVos.remove();
                }
            }
        }
    }

    /**
     * Wraps one resource's name, address and type in a one-element subtask list; every other
     * subtask field keeps its default.
     */
    public ArrayList<TaskSubVo> createAnTaskSubVo(String mrName, String mrDAddr, int mrType) {
        ArrayList<TaskSubVo> list = null;
        try {
            list = new ArrayList<TaskSubVo>();
            TaskSubVo tsVo = new TaskSubVo();
            tsVo.tsType = mrType;
            tsVo.tsFName = mrName;
            tsVo.tsDAddr = mrDAddr;
            list.add(tsVo);
        } catch (Exception e) {
            LogUtils.INSTANCE.e(TAG, e, "createAnTaskSubVo Error");
            list = null;
        }
        return list;
    }

    /**
     * 转换二级任务
     */
    public ArrayList<TaskSubVo> convertTaskSub(ArrayList<MediaResVo> listMediaResVos) {
        // Maps each resource to a subtask with the same type, name and address, keeping input
        // order; empty input gives an empty list, and null input throws inside the try, so null is
        // returned.
        ArrayList<TaskSubVo> list = null;
        try {
            list = new ArrayList<TaskSubVo>();
            for (MediaResVo mrVo : listMediaResVos) {
                TaskSubVo tsVo = new TaskSubVo();
                tsVo.tsType = mrVo.mrType;
                tsVo.tsFName = mrVo.mrName;
                tsVo.tsDAddr = mrVo.mrDAddr;
                list.add(tsVo);
            }
        } catch (Exception e) {
            LogUtils.INSTANCE.e(TAG, e, "convertTaskSub Error");
            list = null;
        }
        return list;
    }

    /**
     * 用户分享添加任务
     */
    public TaskVo addTaskVo(TaskVo taskVo, SqlIteOperate sqlOperate) {
        try {
            // A result of -1 is treated as failure, and nothing more is written.
            long _tId = sqlOperate.insertTask(taskVo.tState, taskVo.tCTime, taskVo.tDownMode,
                    taskVo.tSharePlatform, taskVo.tShareContent, taskVo.isShareToVp ? 1 : 0, taskVo.tShareTypeId);
            if (_tId != -1) {
                // The long row id is narrowed to int to fit _tId.
                taskVo._tId = (int) _tId;
                boolean isInsertSub = sqlOperate.insertTaskSubs(taskVo.listTaskSubVos, taskVo._tId);
                if (isInsertSub) {
                    return taskVo;
                } else {
                    // When the subtasks cannot be stored, the task row just inserted is deleted
                    // and null is returned.
                    sqlOperate.deleteTask(taskVo._tId);
                }
            }
        } catch (Exception e) {
            LogUtils.INSTANCE.e(TAG, e, "addTaskVo Error");
        }
        return null;
    }

    /**
     * 一键分享
     *
     * @param tDownMode        下载的模式
     * @param tSharePlatform   分享到的平台
     * @param tShareContent    一键分享文字
     * @param listTaskSubVos   下级任务集合
     * @param sqlOperate       数据库操作工具类
     */
    public TaskVo addTaskVo(int tDownMode, int tSharePlatform, String tShareContent,
                            boolean isShareToVp,
                            ArrayList<TaskSubVo> listTaskSubVos, SqlIteOperate sqlOperate) {
        // Builds a task stamped with the current time in state 202, inserts it, then inserts its
        // subtasks under the returned id. Returns null if the task insert gives -1, the subtask
        // insert reports false, or anything throws.
        try {
            // 新建任务
            TaskVo vo = new TaskVo();
            // The caller's list is stored by reference.
            vo.listTaskSubVos = listTaskSubVos;
            vo.tDownMode = tDownMode;
            vo.tSharePlatform = tSharePlatform;
            vo.tShareContent = tShareContent;
            vo.isShareToVp = isShareToVp;
            vo.tCTime = System.currentTimeMillis();
            vo.tState = 202;
            // 向TASK表插入数据
            long _tId = sqlOperate.insertTask(vo.tState, vo.tCTime, vo.tDownMode,
                    vo.tSharePlatform, vo.tShareContent, (vo.isShareToVp ? 1 : 0), vo.tShareTypeId);
            if (_tId != -1) {
                vo._tId = (int) _tId;
                // 向TASKSUB表插入数据
                boolean isInsertSub = sqlOperate.insertTaskSubs(listTaskSubVos, vo._tId);
                if (isInsertSub) {
                    return vo;
                }
            }
        } catch (Exception e) {
            LogUtils.INSTANCE.e(TAG, e, "addTaskVo Error");
        }
        return null;
    }

    /**
     * Deletes only the task's database row and leaves the in-memory list alone. A null tVo or a
     * throwing delete yields false.
     */
    public boolean removeTask(TaskVo tVo, SqlIteOperate sqlOperate) {
        boolean isSucc = false;
        try {
            isSucc = sqlOperate.deleteTask(tVo._tId);
        } catch (Exception e) {
            LogUtils.INSTANCE.e(TAG, e, "removeTask Error");
        }
        return isSucc;
    }

    /**
     * Deletes one subtask row by _tsId and changes nothing in memory; an exception yields false.
     */
    public boolean removeTaskSub(TaskSubVo tsVo, SqlIteOperate sqlOperate) {
        boolean isSucc = false;
        try {
            isSucc = sqlOperate.deleteTaskSub(tsVo._tsId);
        } catch (Exception e) {
            LogUtils.INSTANCE.e(TAG, e, "removeTaskSub Error");
        }
        return isSucc;
    }

}
